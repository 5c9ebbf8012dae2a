/*
 * A button that shows an icon and a title inside an outlined frame. It reads an icon resource and
 * a title from XML attributes, inflates its layout into itself and binds both views once, then
 * repaints the outline background whenever its size changes. The attribute values are copied into
 * the views only at the end of the constructor, so later writes to title or iconRes do not reach
 * the screen.
 */
package com.evrovex.puzzle.widget.ui;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovex.puzzle.R;

import app.res.ResourceIds;
import app.util.DimensionConverter;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CatButton extends FrameLayout {
   public Map<Integer, View> viewMap = new LinkedHashMap<>();
   public String title = "";
   public int iconRes;
   public final View viewLayout;
   public final LinearLayout outlineLayout;
   public final ImageView iconView;
   public final TextView titleView;

   public CatButton(Context context, AttributeSet attrs) {
      super(context, attrs);
      // Runs before inflation and only fills the fields. At this point title is already "" and
      // iconRes is 0 from the field initialisers, and these serve as the fallbacks when an
      // attribute is missing.
      this.parseAttributes(attrs);
      LayoutInflater inflater = LayoutInflater.from(context);
      // With attachToRoot true, inflate returns the root passed in, so viewLayout is this button
      // itself and the lookups below search its inflated children.
      View view = inflater.inflate(R.layout.widget_cat_button, this, true);
      Intrinsics.checkNotNullExpressionValue(view, "from(context).inflate(R.\u2026t_cat_button, this, true)");
      this.viewLayout = view;
      View outline = this.viewLayout.findViewById(R.id.llOutline);
      Intrinsics.checkNotNullExpressionValue(outline, "viewLayout.findViewById(R.id.llOutline)");
      this.outlineLayout = (LinearLayout)outline;
      View icon = this.viewLayout.findViewById(R.id.ivIcon);
      Intrinsics.checkNotNullExpressionValue(icon, "viewLayout.findViewById(R.id.ivIcon)");
      this.iconView = (ImageView)icon;
      TextView tvTitle = (TextView)this.viewLayout.findViewById(ResourceIds.tvTitle);
      Intrinsics.checkNotNullExpressionValue(tvTitle, "viewLayout.tvTitle");
      this.titleView = tvTitle;
      this.iconView.setImageResource(this.iconRes);
      this.titleView.setText(this.title);
   }

   /**
    * Does nothing when attrs is null, which leaves the defaults in place. The TypedArray is
    * recycled only after both values have been read from it.
    */
   public final void parseAttributes(AttributeSet attrs) {
      if (attrs != null) {
         TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.CatButton);
         Intrinsics.checkNotNullExpressionValue(typedArray, "context.obtainStyledAttr\u2026s, R.styleable.CatButton)");
         // If the icon is absent, the current iconRes is kept.
         this.iconRes = typedArray.getResourceId(R.styleable.CatButton_cat_icon, this.iconRes);
         // getString returns null for an absent attribute, so a missing cat_title keeps the
         // current title. The attribute is read twice, once for the test and once for the value.
         String text = typedArray.getString(R.styleable.CatButton_cat_title) != null
                 ? typedArray.getString(R.styleable.CatButton_cat_title) : this.title;
         Intrinsics.checkNotNullExpressionValue(text, "context.getString(typedA\u2026.CatButton_cat_title, 0))");
         this.title = text;
         typedArray.recycle();
      }

   }

   @Override
   public void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      View outline = this.outlineLayout;
      // A fresh drawable is built on every size change, with a 2dp corner radius and a 1.5dp
      // stroke converted to pixels. Only the outline's radius and stroke are configured here.
      GradientDrawable drawable = new GradientDrawable();
      DimensionConverter converter = DimensionConverter.INSTANCE;
      drawable.setCornerRadius(converter.dpToPx(2.0F));
      drawable.setStroke((int)converter.dpToPx(1.5F), Color.parseColor("#936AE7"));
      outline.setBackground(drawable);
   }
}
