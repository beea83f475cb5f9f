/*
 * Builds one menu row from list_item_menu, inflated into this RelativeLayout: an icon, a name, an
 * info text and a trailing arrow. The constructor reads the row's settings from XML attributes,
 * and initViews then applies them with defaults. The setters let dialogs such as EpisodeItemDialog
 * change the icon, name and info after inflation.
 */
package com.elrinix.app.podcast.ui.customized;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrinix.app.podcast.AttrIds;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.slalom.R;

public class ListItemMenu extends RelativeLayout {
  private TextView nameText;
  private TextView infoText;
  private ImageView iconView;
  private ImageView arrowView;

  private int iconRes;
  private int nameRes;
  private int infoRes;
  private int arrowRes;

  private boolean showIcon;
  private boolean showArrow;

  public ListItemMenu(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ListItemMenu(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Values are read by their position in AttrIds.layoutAttrIds, so the indices below must follow
    // that array's order. Missing resources come back as 0, and both flags default to true.
    TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.layoutAttrIds);
    iconRes = a.getResourceId(0, 0);
    nameRes = a.getResourceId(2, 0);
    infoRes = a.getResourceId(1, 0);
    arrowRes = a.getResourceId(3, 0);
    showIcon = a.getBoolean(5, true);
    showArrow = a.getBoolean(4, true);
    // Everything needed is copied into fields first, so the array can be recycled before
    // initViews.
    a.recycle();
    // A shown arrow falls back to icon_more when none is given.
    if (arrowRes == 0) {
      arrowRes = R.mipmap.icon_more;
    }

    initViews();
  }

  private void initViews() {
    LayoutInflater.from(getContext())
        .inflate(R.layout.list_item_menu, this, true);

    iconView = findViewById(R.id.ivIcon);
    nameText = findViewById(R.id.tvMenuName);
    infoText = findViewById(R.id.tvMenuInfo);
    arrowView = findViewById(R.id.ivRightArrow);

    // A missing name or info uses the empty string resource, since setText with id 0 would throw.
    if (nameRes == 0) {
      nameRes = R.string.empty;
    }

    if (infoRes == 0) {
      infoRes = R.string.empty;
    }

    nameText.setText(nameRes);
    infoText.setText(infoRes);
    iconView.setImageResource(iconRes);

    if (!showIcon) {
      iconView.setVisibility(GONE);
    }

    if (showArrow) {
      arrowView.setImageResource(arrowRes);
    } else {
      // INVISIBLE keeps the arrow's space, whereas a hidden icon is GONE and gives its space up.
      arrowView.setVisibility(INVISIBLE);
    }

    // The default 10dp left padding applies only when the XML set none.
    if (getPaddingLeft() == 0) {
      setPadding(AppUtils.dpToPx(getContext(), 10), 0, 0, 0);
    }
  }

  public void setIconPadding(int padding) {
    iconView.setPadding(padding, padding, padding, padding);
  }

  /**
   * Only the icon and name follow the enabled state; the info text and arrow do not.
   */
  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    iconView.setEnabled(enabled);
    nameText.setEnabled(enabled);
  }

  public void setMenuIcon(int resId) {
    iconView.setImageResource(resId);
  }

  public void setMenuInfo(String info) {
    infoText.setText(info);
  }

  public void setMenuName(int resId) {
    nameText.setText(resId);
  }

  public void setMenuName(String name) {
    nameText.setText(name);
  }
}
