/*
 * Resolves a layout resource id and an inflated root view to the matching generated binding class.
 * The static block maps each supported R.layout id to a private constant from 1 to 27.
 * getDataBinder looks that constant up, checks the view's tag and constructs the binding. Layouts
 * missing from the table yield null, and collectDependencies names the base-adapters mapper as a
 * further mapper for the data binding runtime. The View[] overload never builds a binding; it only
 * checks the tag.
 */
package com.elrinix.app.podcast;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.elrinix.app.podcast.databinding.ActivityChannelsBinding;
import com.elrinix.app.podcast.databinding.ActivityFavoriteBinding;
import com.elrinix.app.podcast.databinding.ActivityFollowingBinding;
import com.elrinix.app.podcast.databinding.ActivityForgetPwdBinding;
import com.elrinix.app.podcast.databinding.ActivityGtPreLoginBinding;
import com.elrinix.app.podcast.databinding.ActivityHomePageBinding;
import com.elrinix.app.podcast.databinding.ActivityInputOrgnizationBinding;
import com.elrinix.app.podcast.databinding.ActivityLoginBinding;
import com.elrinix.app.podcast.databinding.ActivityMainBinding;
import com.elrinix.app.podcast.databinding.ActivityOxfordLoginBinding;
import com.elrinix.app.podcast.databinding.ActivityOxfordPreLoginBinding;
import com.elrinix.app.podcast.databinding.ActivityPlayHistoryBinding;
import com.elrinix.app.podcast.databinding.ActivityPreLoginBinding;
import com.elrinix.app.podcast.databinding.ActivityProLoginBinding;
import com.elrinix.app.podcast.databinding.ActivityProPreLoginBinding;
import com.elrinix.app.podcast.databinding.ActivitySignUpBinding;
import com.elrinix.app.podcast.databinding.ActivitySlalomPreLoginBinding;
import com.elrinix.app.podcast.databinding.ActivityVincastsPreLoginBinding;
import com.elrinix.app.podcast.databinding.ChannelsItemLayoutBinding;
import com.elrinix.app.podcast.databinding.ChannelsPodcastItemBinding;
import com.elrinix.app.podcast.databinding.FavoriteItemBinding;
import com.elrinix.app.podcast.databinding.FollowingItemLayoutBinding;
import com.elrinix.app.podcast.databinding.FollowingPodcastItemBinding;
import com.elrinix.app.podcast.databinding.FragmentChannelsBindingImpl;
import com.elrinix.app.podcast.databinding.FragmentFollowingBinding;
import com.elrinix.app.podcast.databinding.HomePageCategoryItemBinding;
import com.elrinix.app.podcast.databinding.HomePagePodcastItemBinding;
import com.elrinix.app.slalom.R;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {

  /**
   * The local constants start at 1 because SparseIntArray.get returns 0 for an absent key, and
   * getDataBinder treats 0 as a layout this mapper does not handle.
   */
  private static final int LAYOUT_ACTIVITYCHANNELS = 1;

  private static final int LAYOUT_ACTIVITYFAVORITE = 2;

  private static final int LAYOUT_ACTIVITYFOLLOWING = 3;

  private static final int LAYOUT_ACTIVITYFORGETPWD = 4;

  private static final int LAYOUT_ACTIVITYGTPRELOGIN = 5;

  private static final int LAYOUT_ACTIVITYHOMEPAGE = 6;

  private static final int LAYOUT_ACTIVITYINPUTORGNIZATION = 7;

  private static final int LAYOUT_ACTIVITYLOGIN = 8;

  private static final int LAYOUT_ACTIVITYMAIN = 9;

  private static final int LAYOUT_ACTIVITYOXFORDLOGIN = 10;

  private static final int LAYOUT_ACTIVITYOXFORDPRELOGIN = 11;

  private static final int LAYOUT_ACTIVITYPLAYHISTORY = 12;

  private static final int LAYOUT_ACTIVITYPRELOGIN = 13;

  private static final int LAYOUT_ACTIVITYPROLOGIN = 14;

  private static final int LAYOUT_ACTIVITYPROPRELOGIN = 15;

  private static final int LAYOUT_ACTIVITYSIGNUP = 16;

  private static final int LAYOUT_ACTIVITYSLALOMPRELOGIN = 17;

  private static final int LAYOUT_ACTIVITYVINCASTSPRELOGIN = 18;

  private static final int LAYOUT_CHANNELSITEMLAYOUT = 19;

  private static final int LAYOUT_CHANNELSPODCASTITEM = 20;

  private static final int LAYOUT_FAVORITEITEM = 21;

  private static final int LAYOUT_FOLLOWINGITEMLAYOUT = 22;

  private static final int LAYOUT_FOLLOWINGPODCASTITEM = 23;

  private static final int LAYOUT_FRAGMENTCHANNELS = 24;

  private static final int LAYOUT_FRAGMENTFOLLOWING = 25;

  private static final int LAYOUT_HOMEPAGECATEGORYITEM = 26;

  private static final int LAYOUT_HOMEPAGEPODCASTITEM = 27;

  /**
   * The initial capacity of 27 matches the number of entries put in the static block; keys are
   * unique resource ids, so a repeated put would overwrite an entry rather than add one.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(27);

  static {
    // Keys are resource ids and values the constants above; for example,
    // layoutIds.get(R.layout.favorite_item) yields 21, which selects the LAYOUT_FAVORITEITEM case.
    layoutIds.put(R.layout.activity_channels, LAYOUT_ACTIVITYCHANNELS);
    layoutIds.put(R.layout.activity_favorite, LAYOUT_ACTIVITYFAVORITE);
    layoutIds.put(R.layout.activity_following, LAYOUT_ACTIVITYFOLLOWING);
    layoutIds.put(R.layout.activity_forget_pwd, LAYOUT_ACTIVITYFORGETPWD);
    layoutIds.put(R.layout.activity_gt_pre_login, LAYOUT_ACTIVITYGTPRELOGIN);
    layoutIds.put(R.layout.activity_home_page, LAYOUT_ACTIVITYHOMEPAGE);
    layoutIds.put(R.layout.activity_input_orgnization, LAYOUT_ACTIVITYINPUTORGNIZATION);
    layoutIds.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    layoutIds.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    layoutIds.put(R.layout.activity_oxford_login, LAYOUT_ACTIVITYOXFORDLOGIN);
    layoutIds.put(R.layout.activity_oxford_pre_login, LAYOUT_ACTIVITYOXFORDPRELOGIN);
    layoutIds.put(R.layout.activity_play_history, LAYOUT_ACTIVITYPLAYHISTORY);
    layoutIds.put(R.layout.activity_pre_login, LAYOUT_ACTIVITYPRELOGIN);
    layoutIds.put(R.layout.activity_pro_login, LAYOUT_ACTIVITYPROLOGIN);
    layoutIds.put(R.layout.activity_pro_pre_login, LAYOUT_ACTIVITYPROPRELOGIN);
    layoutIds.put(R.layout.activity_sign_up, LAYOUT_ACTIVITYSIGNUP);
    layoutIds.put(R.layout.activity_slalom_pre_login, LAYOUT_ACTIVITYSLALOMPRELOGIN);
    layoutIds.put(R.layout.activity_vincasts_pre_login, LAYOUT_ACTIVITYVINCASTSPRELOGIN);
    layoutIds.put(R.layout.channels_item_layout, LAYOUT_CHANNELSITEMLAYOUT);
    layoutIds.put(R.layout.channels_podcast_item, LAYOUT_CHANNELSPODCASTITEM);
    layoutIds.put(R.layout.favorite_item, LAYOUT_FAVORITEITEM);
    layoutIds.put(R.layout.following_item_layout, LAYOUT_FOLLOWINGITEMLAYOUT);
    layoutIds.put(R.layout.following_podcast_item, LAYOUT_FOLLOWINGPODCASTITEM);
    layoutIds.put(R.layout.fragment_channels, LAYOUT_FRAGMENTCHANNELS);
    layoutIds.put(R.layout.fragment_following, LAYOUT_FRAGMENTFOLLOWING);
    layoutIds.put(R.layout.home_page_category_item, LAYOUT_HOMEPAGECATEGORYITEM);
    layoutIds.put(R.layout.home_page_podcast_item, LAYOUT_HOMEPAGEPODCASTITEM);
  }

  @Override
  public List<androidx.databinding.DataBinderMapper> collectDependencies() {
    // Capacity 1 fits the single dependent mapper added below.
    ArrayList<androidx.databinding.DataBinderMapper> result = new ArrayList<androidx.databinding.DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent bindingComponent, View view, int layoutId) {
    // A layout id that is not in the table gives 0 and skips straight to the final return null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // A root view of a known layout must carry a tag; without one the method throws a
      // RuntimeException instead of returning null.
      Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the tag string layout/<name>_0 for its own layout; any other tag,
      // including one from a different layout file, throws IllegalArgumentException with the
      // received tag in the message.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCHANNELS: {
          if("layout/activity_channels_0".equals(tag)) {
            // Example: a view inflated from activity_channels with the tag
            // layout/activity_channels_0 gets a new ActivityChannelsBinding built on that view and
            // component.
            return new ActivityChannelsBinding(bindingComponent, view);
          }
          // The message names the expected layout and echoes the tag; for instance, a view tagged
          // layout/activity_favorite_0 passed with the activity_channels id reports
          // activity_channels as invalid.
          throw new IllegalArgumentException("The tag for activity_channels is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFAVORITE: {
          if("layout/activity_favorite_0".equals(tag)) {
            return new ActivityFavoriteBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_favorite is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFOLLOWING: {
          if("layout/activity_following_0".equals(tag)) {
            return new ActivityFollowingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_following is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFORGETPWD: {
          if("layout/activity_forget_pwd_0".equals(tag)) {
            return new ActivityForgetPwdBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_forget_pwd is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGTPRELOGIN: {
          if("layout/activity_gt_pre_login_0".equals(tag)) {
            return new ActivityGtPreLoginBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_gt_pre_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOMEPAGE: {
          if("layout/activity_home_page_0".equals(tag)) {
            return new ActivityHomePageBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_home_page is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINPUTORGNIZATION: {
          if("layout/activity_input_orgnization_0".equals(tag)) {
            return new ActivityInputOrgnizationBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_input_orgnization is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYOXFORDLOGIN: {
          if("layout/activity_oxford_login_0".equals(tag)) {
            return new ActivityOxfordLoginBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_oxford_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYOXFORDPRELOGIN: {
          if("layout/activity_oxford_pre_login_0".equals(tag)) {
            return new ActivityOxfordPreLoginBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_oxford_pre_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPLAYHISTORY: {
          if("layout/activity_play_history_0".equals(tag)) {
            return new ActivityPlayHistoryBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_play_history is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRELOGIN: {
          if("layout/activity_pre_login_0".equals(tag)) {
            return new ActivityPreLoginBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_pre_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPROLOGIN: {
          if("layout/activity_pro_login_0".equals(tag)) {
            return new ActivityProLoginBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_pro_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPROPRELOGIN: {
          if("layout/activity_pro_pre_login_0".equals(tag)) {
            return new ActivityProPreLoginBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_pro_pre_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSIGNUP: {
          if("layout/activity_sign_up_0".equals(tag)) {
            return new ActivitySignUpBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_sign_up is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSLALOMPRELOGIN: {
          if("layout/activity_slalom_pre_login_0".equals(tag)) {
            return new ActivitySlalomPreLoginBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_slalom_pre_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVINCASTSPRELOGIN: {
          if("layout/activity_vincasts_pre_login_0".equals(tag)) {
            return new ActivityVincastsPreLoginBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_vincasts_pre_login is invalid. Received: " + tag);
        }
        // The item and fragment layouts from here on go through the same tag check as the activity
        // layouts above.
        case  LAYOUT_CHANNELSITEMLAYOUT: {
          if("layout/channels_item_layout_0".equals(tag)) {
            return new ChannelsItemLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for channels_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CHANNELSPODCASTITEM: {
          if("layout/channels_podcast_item_0".equals(tag)) {
            return new ChannelsPodcastItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for channels_podcast_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FAVORITEITEM: {
          if("layout/favorite_item_0".equals(tag)) {
            return new FavoriteItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for favorite_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FOLLOWINGITEMLAYOUT: {
          if("layout/following_item_layout_0".equals(tag)) {
            return new FollowingItemLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for following_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FOLLOWINGPODCASTITEM: {
          if("layout/following_podcast_item_0".equals(tag)) {
            return new FollowingPodcastItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for following_podcast_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHANNELS: {
          if("layout/fragment_channels_0".equals(tag)) {
            // Unlike the other cases, this one constructs FragmentChannelsBindingImpl rather than
            // a class named exactly after its layout's binding.
            return new FragmentChannelsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_channels is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFOLLOWING: {
          if("layout/fragment_following_0".equals(tag)) {
            return new FragmentFollowingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_following is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEPAGECATEGORYITEM: {
          if("layout/home_page_category_item_0".equals(tag)) {
            return new HomePageCategoryItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for home_page_category_item is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEPAGEPODCASTITEM: {
          if("layout/home_page_podcast_item_0".equals(tag)) {
            return new HomePagePodcastItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for home_page_podcast_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in the table; all 27 constants have a case, and each
    // case either returns a binding or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Null or empty input returns null before any lookup, so views[0] below is never read on an
    // empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    // For a known layout, the first view must carry a tag or the method throws; with a tag,
    // control still falls through to return null, since no case here builds a binding from several
    // root views.
    if(localizedLayoutId > 0) {
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
