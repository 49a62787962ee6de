/*
 * Robolectric tests of the photo album page and the gallery behind it. The first opens an album
 * from its feed row and checks its title, source and photo views. It then opens the third photo in
 * the gallery and saves it twice. The second gives the page an article whose load fails, and gives
 * the gallery an empty image list.
 */
package com.solrovia.discover.activity;

import static com.solrovia.OnScreen.clickRow;
import static com.solrovia.OnScreen.started;
import static com.solrovia.OnScreen.texts;
import static com.solrovia.TestUtil.idleUntil;
import static com.solrovia.discover.NewsScreens.shownFeed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrovia.backend.Backend;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.ui.photoview.PageImageActivity;
import com.solrovia.discover.R;
import com.solrovia.discover.baidutts.BaiduTTSManager;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.mobonews.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotosActivityTest {

	private static final String ALBUM = "组图：各地春色渐浓 游人踏青赏花";

	@Before
	public void setUp() {
		Backend.start();
		// Night mode is switched off before each test, so no test depends on what an earlier one
		// left.
		NightModeBusiness.setNightMode(false);
		BaiduTTSManager.sHasStarted = false; // a tap opens the article, it does not read it aloud
	}

	@Test
	public void aPhotoArticleShowsItsPhotosAndTheGallerySavesOne() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		clickRow(shownFeed(main), ALBUM);

		PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class, started(main, PhotosActivity.class))
				.setup().get();
		ViewGroup container = (ViewGroup) photos.findViewById(R.id.photos_container);
		// The container holds two views ahead of the photos, so 2 + 4 children means all four
		// photos are in.
		idleUntil(() -> container.getChildCount() == 2 + 4);
		assertEquals(ALBUM, ((TextView) photos.findViewById(R.id.photos_title)).getText().toString());
		assertTrue(((TextView) photos.findViewById(R.id.photos_source)).getText().toString().startsWith("图片中心"));
		// Child 2 + 2 is the third photo, which is why the gallery's page counter must read 3/4.
		container.getChildAt(2 + 2).findViewById(R.id.photo_img).performClick();

		Intent galleryIntent = started(photos, PageImageActivity.class);
		PageImageActivity gallery = Robolectric.buildActivity(PageImageActivity.class, galleryIntent).setup().get();
		assertEquals("3/4", ((TextView) gallery.findViewById(R.id.page_num)).getText().toString());
		for (int save = 0; save < 2; save++) {
			// The toast is reset on each round, so the second wait sees the second save's toast
			// and not the first one's.
			ShadowToast.reset();
			gallery.findViewById(R.id.pic_download).performClick();
			idleUntil(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
		}
		// Two saves leave two entries in DCIM/Camera, both named by digits and ending in .jpg, so
		// the second save did not overwrite the first.
		String[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").list();
		assertEquals(2, saved.length);
		assertTrue(saved[0] + " " + saved[1], saved[0].matches("\\d+\\.jpg") && saved[1].matches("\\d+\\.jpg"));
	}

	@Test
	public void aMissingArticleSaysSoAndAnEmptyGalleryCloses() {
		// The bean carries the fields the page reads: id 999, type 6, a title and a detailurl for
		// which loading ends in the failure text checked below.
		NewsPlusBean gone = new NewsPlusBean();
		gone.id = 999;
		gone.type = 6;
		gone.title = "不存在的图集";
		gone.detailurl = "http://content.backend.example/service?act=2101&articleid=999";
		Intent intent = new Intent(CommonLib.mCtx, PhotosActivity.class).putExtra("extra_newsbean", gone);
		PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class, intent).setup().get();
		idleUntil(() -> texts(photos.findViewById(R.id.loadingview)).contains("网络连接失败，请检查网络"));

		Intent empty = new Intent(CommonLib.mCtx, PageImageActivity.class)
				.putStringArrayListExtra(PageImageActivity.IMG_LIST, new ArrayList<String>());
		// Only create runs; an empty image list is enough for the gallery to be finishing already
		// after onCreate.
		assertTrue(Robolectric.buildActivity(PageImageActivity.class, empty).create().get().isFinishing());
	}
}
