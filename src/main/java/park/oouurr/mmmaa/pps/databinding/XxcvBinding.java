/*
 * View binding for the xxcv layout: it inflates or receives a view tree, finds four child views by
 * id and keeps them with the LinearLayout root. Both inflate overloads end in bind, which looks
 * the views up in a fixed order and throws if any of them is absent.
 */
package park.oouurr.mmmaa.pps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import park.oouurr.mmmaa.pps.R;

/**
 * Instances are only built by bind, so every public field is non-null once an object exists.
 */
public final class XxcvBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView rDesMode;

  @NonNull
  public final ImageView rImageMode;

  @NonNull
  public final ImageView rLikeMode;

  @NonNull
  public final TextView rNameMode;

  private XxcvBinding(@NonNull LinearLayout rootView, @NonNull TextView rDesMode,
      @NonNull ImageView rImageMode, @NonNull ImageView rLikeMode, @NonNull TextView rNameMode) {
    this.rootView = rootView;
    this.rDesMode = rDesMode;
    this.rImageMode = rImageMode;
    this.rLikeMode = rLikeMode;
    this.rNameMode = rNameMode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static XxcvBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static XxcvBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed so it can supply layout params, but attaching is left to the explicit
    // addView below.
    View root = inflater.inflate(R.layout.xxcv, parent, false);
    // A true flag needs a non-null parent, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static XxcvBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.r_des_mode;
      TextView rDesMode = rootView.findViewById(id);
      if (rDesMode == null) {
        break missingId;
      }

      id = R.id.r_image_mode;
      ImageView rImageMode = rootView.findViewById(id);
      if (rImageMode == null) {
        break missingId;
      }

      id = R.id.r_like_mode;
      ImageView rLikeMode = rootView.findViewById(id);
      if (rLikeMode == null) {
        break missingId;
      }

      id = R.id.r_name_mode;
      TextView rNameMode = rootView.findViewById(id);
      if (rNameMode == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new XxcvBinding((LinearLayout) rootView, rDesMode, rImageMode, rLikeMode, rNameMode);
    }
    // id still holds the failing id; for example, if r_like_mode is missing, the message names
    // that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
