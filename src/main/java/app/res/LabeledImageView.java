package app.res;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DimensionConverter;

import com.squareup.contour.ContourLayout;
import com.squareup.contour.LayoutContainer;
import com.squareup.contour.SizeMode;
import com.squareup.contour.XInt;
import com.squareup.contour.YInt;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import floating.FloatingActionMenu;

/**
 * A menu item view with an icon above a label, padded 6 dp on each side. Whichever of the two is
 * narrower gets centred under the wider one.
 */
public final class LabeledImageView extends ContourLayout {
    public final FloatingActionMenu.Item item;
    public final Lazy imageViewDelegate;
    public final Lazy textViewDelegate;
    public Map<Integer, View> viewCache;

    public LabeledImageView(Context c, FloatingActionMenu.Item item) {
        super(c);
        this.viewCache = new LinkedHashMap();
        this.item = item;
        // The child views are built lazily, on first access, so they pick up item's icon and title
        // only once item has been assigned on the line above.
        this.imageViewDelegate = LazyKt.lazy(new ImageViewFactory(c, this));
        this.textViewDelegate = LazyKt.lazy(new TextViewFactory(c, this));
        // The wrap-content calls run before any layout rule is added and before the children are first
        // touched.
        contourWidthWrapContent();
        contourHeightWrapContent();
        DimensionConverter converter = DimensionConverter.INSTANCE;
        setPadding(converter.dpToPxInt(6), 0, converter.dpToPxInt(6), 0);


        // Centers the icon under the label when the label is wider, else aligns it to the parent's left
        final class ImageLeft extends Lambda implements Function1 {
            public ImageLeft() {
                super(1);
            }

            public final int compute(LayoutContainer layoutItem) {
                // Applies only when the icon is narrower than the label: the left edge becomes the
                // label's centerX() minus half the icon width. For example, with centerX() at 50 and an
                // icon width of 22, the left edge is 50 - 11 = 39. Otherwise the icon takes the
                // parent's left.
                return Intrinsics.compare(width(getImageView()), width(getTextView())) < 0
                        ? XInt.of(centerX(getTextView()) - XInt.of(width(getImageView()) / 2))
                        : layoutItem.getParent().left();
            }

            public Object invoke(Object obj) {
                return XInt.box(compute((LayoutContainer) obj));
            }
        }


        final class ImageWidth extends Lambda implements Function1 {
            public ImageWidth() {
                super(1);
            }

            public final int compute(LayoutContainer layoutItem) {
                // The icon is a fixed 22 units square, converted through getXdip() for width and getYdip()
                // for height.
                return getXdip(22);
            }

            public Object invoke(Object obj) {
                return XInt.box(compute((LayoutContainer) obj));
            }
        }


        final class ImageHeight extends Lambda implements Function1 {
            public ImageHeight() {
                super(1);
            }

            public final int compute(LayoutContainer layoutItem) {
                return getYdip(22);
            }

            public Object invoke(Object obj) {
                return YInt.box(compute((LayoutContainer) obj));
            }
        }


        // The icon's top is tied to the parent's top through TopToParentRule.
        layoutBy(getImageView(), leftTo(new ImageLeft()).widthOf(SizeMode.Exact, new ImageWidth()), topTo(TopToParentRule.INSTANCE).heightOf(SizeMode.Exact, new ImageHeight()), true);


        // Centers the label under the icon when the icon is wider, else aligns it to the parent's left
        final class TextLeft extends Lambda implements Function1 {
            public TextLeft() {
                super(1);
            }

            public final int compute(LayoutContainer layoutItem) {
                // Mirrors the icon rule. When the label is narrower, it is centred on the icon's
                // centerX(); otherwise it takes the parent's left.
                return Intrinsics.compare(width(getTextView()), width(getImageView())) < 0
                        ? XInt.of(centerX(getImageView()) - XInt.of(width(getTextView()) / 2))
                        : layoutItem.getParent().left();
            }

            public Object invoke(Object obj) {
                return XInt.box(compute((LayoutContainer) obj));
            }
        }


        final class TextTop extends Lambda implements Function1 {
            public TextTop() {
                super(1);
            }

            public final int compute(LayoutContainer layoutItem) {
                // The label sits 3 units below the icon's bottom edge, so changing the icon height
                // moves the label with it.
                return YInt.of(bottom(getImageView()) + getYdip(3));
            }

            public Object invoke(Object obj) {
                return YInt.box(compute((LayoutContainer) obj));
            }
        }


        // This rule reads the icon's measures, so the icon has to be laid out first; that is why
        // it is added after the icon rule.
        layoutBy(getTextView(), leftTo(new TextLeft()), topTo(new TextTop()), true);
    }

    public final ImageView getImageView() {
        return (ImageView) this.imageViewDelegate.getValue();
    }

    public final FloatingActionMenu.Item getItem() {
        return this.item;
    }

    public final TextView getTextView() {
        return (TextView) this.textViewDelegate.getValue();
    }

    private static final class ImageViewFactory extends Lambda<ImageView> implements Function0<ImageView> {
        final Context context;
        final LabeledImageView owner;

        ImageViewFactory(Context context, LabeledImageView owner) {
            super(0);
            this.context = context;
            this.owner = owner;
        }

        @Override
        public final ImageView invoke() {
            ImageView view = new ImageView(this.context);
            LabeledImageView owner = this.owner;
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view.setImageResource(owner.getItem().getIcon());
            return view;
        }
    }

    private static final class TextViewFactory extends Lambda<TextView> implements Function0<TextView> {
        final Context context;
        final LabeledImageView owner;

        TextViewFactory(Context context, LabeledImageView owner) {
            super(0);
            this.context = context;
            this.owner = owner;
        }

        @Override
        public final TextView invoke() {
            TextView view = new TextView(this.context);
            LabeledImageView owner = this.owner;
            view.setText(owner.getItem().getTitle());
            view.setTextSize(11.0f);
            // The value -1 is 0xFFFFFFFF, which is opaque white.
            view.setTextColor(-1);
            // Dropping font padding keeps the fixed 3-unit gap under the icon close to the visible
            // gap.
            view.setIncludeFontPadding(false);
            return view;
        }
    }

    /**
     * A shared stateless rule that pins a view's top to the parent's top().
     */
    private static final class TopToParentRule extends Lambda implements Function1 {
        public static final TopToParentRule INSTANCE = new TopToParentRule();

        private TopToParentRule() {
            super(1);
        }

        public final int computeTopAnchor(LayoutContainer layoutItem) {
            return layoutItem.getParent().top();
        }

        public Object invoke(Object obj) {
            return YInt.box(computeTopAnchor((LayoutContainer) obj));
        }
    }
}
