/*
 * Activity whose whole content is one ItemsLayout holding the main action items from
 * FloatingActionMenu.MenuItemFactory. ItemsLayout is a Contour layout that sizes itself to its
 * content, turns each Item into a LabeledImageView and lays the items out in a single row. The
 * first item sits at the parent's left edge, each later one 10 dip past the previous view's right
 * edge, and all sit at the parent's top. Its background is a solid rounded shape whose corner
 * radius is half the current height, rebuilt on every size change.
 */
package com.evrovex.puzzle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.evrovex.puzzle.R;

import app.util.ColorResolver;
import app.util.DimensionConverter;

import app.res.LabeledImageView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.squareup.contour.ContourLayout;
import com.squareup.contour.LayoutContainer;
import com.squareup.contour.YInt;
import com.squareup.contour.XInt;

import floating.FloatingActionMenu;

import app.editor.util.GradientUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlayGroundActivity extends AppCompatActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ItemsLayout itemsLayout = new ItemsLayout(this);
        // Items are set before setContentView, so the row is complete by the time the layout is
        // attached.
        itemsLayout.setItems(FloatingActionMenu.MenuItemFactory.createMainActions(this, false));
        setContentView(itemsLayout);
    }

    public static final class ItemsLayout extends ContourLayout {
        public Map<Integer, View> viewCache = new LinkedHashMap<Integer, View>();
        /**
         * Kept in item order. LeftConstraint reads the previous entry by index, so this order is
         * the left-to-right order on screen.
         */
        public final List<LabeledImageView> itemViews = new ArrayList();

        public ItemsLayout(Context context) {
            super(context);
            Intrinsics.checkNotNullParameter(context, "context");
            // Width and height both wrap the content, so the bar grows with the number of items
            // instead of filling the screen.
            contourWidthWrapContent();
            contourHeightWrapContent();
            // 16 dp on the left and right and 7 dp on the top and bottom, converted to whole
            // pixels.
            this.setPadding(
                    DimensionConverter.INSTANCE.dpToPxInt(16),
                    DimensionConverter.INSTANCE.dpToPxInt(7),
                    DimensionConverter.INSTANCE.dpToPxInt(16),
                    DimensionConverter.INSTANCE.dpToPxInt(7)
            );
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // A radius of h / 2 makes both ends fully round; for example, a height of 100 px gives
            // a 50 px radius. It is rebuilt here because the radius depends on the height.
            Drawable drawable = GradientUtil.INSTANCE.createSolidDrawable(
                    ColorResolver.INSTANCE.getColor(this.getContext(), R.color.floatingActionBarBg),
                    h / 2f
            );
            this.setBackground(drawable);
        }

        public final void setItems(List<FloatingActionMenu.Item> items) {
            Intrinsics.checkNotNullParameter(items, "items");
            // Views and list are both cleared first, so calling setItems again replaces the row
            // instead of appending to it. An empty list leaves the layout empty.
            this.removeAllViews();
            this.itemViews.clear();
            Iterator iterator = items.iterator();

            while (iterator.hasNext()) {
                FloatingActionMenu.Item item = (FloatingActionMenu.Item) iterator.next();
                List views = this.itemViews;
                Context context = this.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                views.add(new LabeledImageView(context, item));
            }

            // Constraints are applied only after every view exists, because each left constraint
            // refers to the view before it.
            int i = 0;
            for (int size = this.itemViews.size(); i < size; ++i) {
                applyLayout(
                        this.itemViews.get(i),
                        leftTo(new LeftConstraint(i, this)),
                        topTo(TopConstraint.INSTANCE),
                        true
                );
            }
        }

        /**
         * Computes one item's left edge from its index. The layout and its itemViews are read when
         * Contour evaluates the constraint, not when the constraint is constructed.
         */
        private static final class LeftConstraint extends Lambda implements Function1 {
            private final int index;
            private final ItemsLayout layout;

            public LeftConstraint(int i, ItemsLayout layout) {
                super(1);
                this.index = i;
                this.layout = layout;
            }

            private final int leftOf(LayoutContainer $this$leftTo) {
                Intrinsics.checkNotNullParameter($this$leftTo, "$this$leftTo");
                int left;
                if (this.index == 0) {
                    left = $this$leftTo.getParent().left();
                } else {
                    // For example, if the previous view's right edge is at 120 px and 10 dip is 20
                    // px on this screen, this item's left edge is at 140 px.
                    int leftOfPreview = this.layout.right((View) this.layout.itemViews.get(this.index - 1));
                    int previewSpaceWidth = this.layout.getDip(10);
                    left = XInt.of(leftOfPreview + previewSpaceWidth);
                }

                return left;
            }

            @Override
            public Object invoke(Object value) {
                // Contour passes and returns boxed values through Function1, so the int position
                // is wrapped with XInt.box.
                return XInt.box(this.leftOf((LayoutContainer) value));
            }
        }

        private static final class TopConstraint extends Lambda implements Function1 {
            /**
             * Stateless, so one shared instance serves every item, and all items get the same top
             * edge.
             */
            public static final PlayGroundActivity.ItemsLayout.TopConstraint INSTANCE = new PlayGroundActivity.ItemsLayout.TopConstraint();

            private TopConstraint() {
                super(1);
            }

            private final int topOf(LayoutContainer $this$topTo) {
                Intrinsics.checkNotNullParameter($this$topTo, "$this$topTo");
                return $this$topTo.getParent().top();
            }

            @Override
            public Object invoke(Object value) {
                return YInt.box(this.topOf((LayoutContainer) value));
            }
        }

    }
}
