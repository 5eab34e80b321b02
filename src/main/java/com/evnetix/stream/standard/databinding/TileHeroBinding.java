/*
 * Binds the tile_hero layout to a message and a relative-time string, and exposes its named child
 * views as final fields. The abstract setters leave storing and refreshing to a subclass, while
 * the getters read the protected fields that subclass fills. The static factories either inflate
 * tile_hero or attach to an existing tree through ViewDataBinding helpers; overloads without a
 * component pass DataBindingUtil's default component.
 */
package com.evnetix.stream.standard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belmenia.sdk.Message;
import com.evnetix.stream.standard.R;
import com.evnetix.view.RectangleImageView;

public abstract class TileHeroBinding extends ViewDataBinding {
  /**
   * Each view field is assigned once in the constructor and cannot be reassigned afterwards.
   */
  @NonNull
  public final Button button;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView contentTextView;

  @NonNull
  public final RelativeLayout mediaHack;

  @NonNull
  public final RectangleImageView mediaImageView;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final TextView timeTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView unreadIndicatorView;

  /**
   * Written by the subclass setter; getRelativeTime returns whatever was last set, including null.
   */
  @Bindable
  protected String mRelativeTime;

  @Bindable
  protected Message mMessage;

  protected TileHeroBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button button, RelativeLayout container, TextView contentTextView,
      RelativeLayout mediaHack, RectangleImageView mediaImageView, ImageView playIcon,
      TextView timeTextView, TextView titleTextView, TextView unreadIndicatorView) {
    // Passes the binding component, root view and count of observed local fields to
    // ViewDataBinding before the view fields are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.container = container;
    this.contentTextView = contentTextView;
    this.mediaHack = mediaHack;
    this.mediaImageView = mediaImageView;
    this.playIcon = playIcon;
    this.timeTextView = timeTextView;
    this.titleTextView = titleTextView;
    this.unreadIndicatorView = unreadIndicatorView;
  }

  public abstract void setRelativeTime(@Nullable String relativeTime);

  @Nullable
  public String getRelativeTime() {
    return mRelativeTime;
  }

  public abstract void setMessage(@Nullable Message message);

  @Nullable
  public Message getMessage() {
    return mMessage;
  }

  @NonNull
  public static TileHeroBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TileHeroBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the inflated view is returned unattached to root.
    return ViewDataBinding.<TileHeroBinding>inflateInternal(inflater, R.layout.tile_hero, root, attachToRoot, component);
  }

  @NonNull
  public static TileHeroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TileHeroBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Uses a null root and attachToRoot false, so the inflated tree has no parent.
    return ViewDataBinding.<TileHeroBinding>inflateInternal(inflater, R.layout.tile_hero, null, false, component);
  }

  public static TileHeroBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TileHeroBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view instead of inflating; the cast assumes the view came from
    // tile_hero.
    return (TileHeroBinding)bind(component, view, R.layout.tile_hero);
  }
}
