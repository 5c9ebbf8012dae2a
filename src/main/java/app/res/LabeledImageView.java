package app.res;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DimensionConverter;

import gc.a_2;
import gc.e_2;
import gc.f_2;
import gc.g_2;
import gc.i_2;
import gc.j_2;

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
public final class LabeledImageView extends a_2 {
    public final FloatingActionMenu.MenuItem item;
    public final Lazy imageViewDelegate;
    public final Lazy textViewDelegate;
    public Map<Integer, View> viewCache;

    public LabeledImageView(Context c, FloatingActionMenu.MenuItem item) {
        super(c);
        this.viewCache = new LinkedHashMap();
        this.item = item;
        // The child views are built lazily, on first access, so they pick up item's icon and title
        // only once item has been assigned on the line above.
        this.imageViewDelegate = LazyKt.lazy(new ImageViewFactory(c, this));
        this.textViewDelegate = LazyKt.lazy(new TextViewFactory(c, this));
        // e() and d() run before any layout rule is added and before the children are first
        // touched.
        e();
        d();
        DimensionConverter converter = DimensionConverter.INSTANCE;
        setPadding(converter.dpToPxInt(6), 0, converter.dpToPxInt(6), 0);


        // Centers the icon under the label when the label is wider, else aligns it to the parent's left
        final class ImageLeft extends Lambda implements Function1 {
            public ImageLeft() {
                super(1);
            }

            public final int compute(g_2 layoutItem) {
                // Applies only when the icon is narrower than the label: the left edge becomes the
                // label's c() value minus half the icon width. For example, with c() at 50 and an
                // icon width of 22, the left edge is 50 - 11 = 39. Otherwise the icon takes the
                // parent's left.
                return Intrinsics.compare(n(getImageView()), n(getTextView())) < 0
                        ? i_2.c(c(getTextView()) - i_2.c(n(getImageView()) / 2))
                        : layoutItem.getParent().a();
            }

            public Object invoke(Object obj) {
                return i_2.b(compute((g_2) obj));
            }
        }


        final class ImageWidth extends Lambda implements Function1 {
            public ImageWidth() {
                super(1);
            }

            public final int compute(g_2 layoutItem) {
                // The icon is a fixed 22 units square, converted through f() for width and g() for
                // height.
                return f(22);
            }

            public Object invoke(Object obj) {
                return i_2.b(compute((g_2) obj));
            }
        }


        final class ImageHeight extends Lambda implements Function1 {
            public ImageHeight() {
                super(1);
            }

            public final int compute(g_2 layoutItem) {
                return g(22);
            }

            public Object invoke(Object obj) {
                return j_2.b(compute((g_2) obj));
            }
        }


        // The icon's top is tied to the parent's top through TopToParentRule, and the remaining
        // arguments take their defaults.
        j(this, getImageView(), e_2.a_2.a(k(new ImageLeft()), null, new ImageWidth(), 1, null), f_2.a_2.a(m(TopToParentRule.INSTANCE), null, new ImageHeight(), 1, null), false, 4, null);


        // Centers the label under the icon when the icon is wider, else aligns it to the parent's left
        final class TextLeft extends Lambda implements Function1 {
            public TextLeft() {
                super(1);
            }

            public final int compute(g_2 layoutItem) {
                // Mirrors the icon rule. When the label is narrower, it is centred on the icon's
                // c() value; otherwise it takes the parent's left.
                return Intrinsics.compare(n(getTextView()), n(getImageView())) < 0
                        ? i_2.c(c(getImageView()) - i_2.c(n(getTextView()) / 2))
                        : layoutItem.getParent().a();
            }

            public Object invoke(Object obj) {
                return i_2.b(compute((g_2) obj));
            }
        }


        final class TextTop extends Lambda implements Function1 {
            public TextTop() {
                super(1);
            }

            public final int compute(g_2 layoutItem) {
                // The label sits 3 units below the icon's bottom edge, so changing the icon height
                // moves the label with it.
                return j_2.c(b(getImageView()) + g(3));
            }

            public Object invoke(Object obj) {
                return j_2.b(compute((g_2) obj));
            }
        }


        // This rule reads the icon's measures, so the icon has to be laid out first; that is why
        // it is added after the icon rule.
        j(this, getTextView(), k(new TextLeft()), m(new TextTop()), false, 4, null);
    }

    public final ImageView getImageView() {
        return (ImageView) this.imageViewDelegate.getValue();
    }

    public final FloatingActionMenu.MenuItem getItem() {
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
     * A shared stateless rule that pins a view's top to the parent's b() anchor.
     */
    private static final class TopToParentRule extends Lambda implements Function1 {
        public static final TopToParentRule INSTANCE = new TopToParentRule();

        private TopToParentRule() {
            super(1);
        }

        public final int computeTopAnchor(g_2 layoutItem) {
            return layoutItem.getParent().b();
        }

        public Object invoke(Object obj) {
            return j_2.b(computeTopAnchor((g_2) obj));
        }
    }
}
