/*
 * Maps a show type to a new creator instance on every call; unknown types fall to CreatorEmpty, so
 * every item still gets a row. isFromDiscover reaches only the styles whose constructors take it;
 * the ad, header, horizontal-list and offline creators are built without it. Because
 * AbstractItemCreator reuses rows per creator class, separate instances of the same class made
 * here can rebind each other's recycled rows.
 */
package com.solrovia.discover.creator;

import com.solrovia.discover.bean.NewsPlusBean;

/**
 * Picks the row creator for an item's show type (NewsPlusBean.DISCOVER_CARD_SHOW_TYPE_*, 99 for a
 * searched subscription account). isFromDiscover is false outside the home feed: the rows then
 * leave out the feed-only buttons (share, collect, "not interested").
 */
public class CustomItemCreatorFactory {

	public IListItemCreator getCreatorByViewType(int viewType, boolean isFromDiscover) {
		switch (viewType) {
		case NewsPlusBean.DISCOVER_CARD_SHOW_TYPE_TITILE:
			return new CreatorDiscoverTitleStyle(isFromDiscover);
		case NewsPlusBean.DISCOVER_CARD_SHOW_TYPE_LARGE_PICTURE:
			return new CreatorDiscoverLargeStyle(isFromDiscover);
		case NewsPlusBean.DISCOVER_CARD_SHOW_TYPE_SMALL_PICTURE:
			return new CreatorDiscoverSmallPictureStyle(isFromDiscover);
		case NewsPlusBean.DISCOVER_CARD_SHOW_TYPE_MULTI_PICTURE:
			return new CreatorDiscoverMultiPictureStyle(isFromDiscover);
		// The banner, single and double ad types all share one creator.
		case NewsPlusBean.DISCOVER_CARD_SHOW_TYPE_AD_BANNER:
		case NewsPlusBean.DISCOVER_CARD_SHOW_TYPE_AD_SINGLE:
		case NewsPlusBean.DISCOVER_CARD_SHOW_TYPE_AD_DOUBLE:
			return new CreatorDiscoverAdStyle();
		case NewsPlusBean.DISCOVER_CARD_SHOW_TYPE_NEWS_TOPIC:
			return new CreatorDiscoverTopicStyle(isFromDiscover);
		case NewsPlusBean.DISCOVER_CARD_SHOW_TYPE_HEADER:
			return new CreatorDiscoverHeaderStyle();
		case NewsPlusBean.DISCONNECT_CARD_SHOW_TYPE_TITILE:
			return new CreatorDisconnectTitleStyle();
		case NewsPlusBean.DISCOVER_CARD_SHOW_TYPE_SMALL_PICTURE_LEFT:
			return new CreatorDiscoverSmallPictureLeftStyle(isFromDiscover);
		case NewsPlusBean.SUBARTILE_CARD_SHOW_TYPE_TITILE:
			return new CreatorSubArticleStyle(isFromDiscover);
		case NewsPlusBean.DISCOVER_CARD_SHOW_TYPE_HORIZON_LIST:
			return new CreatorDiscoverHorizonListStyle();
		case NewsPlusBean.SEARCH_SUBSCRIPTION_STYLE:
			return new SearchSubscriptionStyle(isFromDiscover);
		default:
			return new CreatorEmpty();
		}
	}
}
