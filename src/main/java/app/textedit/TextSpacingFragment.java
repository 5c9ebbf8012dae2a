/*
 * Implements a text-spacing panel nested inside a TextEditFragment. It has two seek bars, for
 * letter spacing and line spacing, and five tappable options: two for arrangement and three for
 * alignment. Seek bar progress and option taps are passed to the parent editor whenever the parent
 * is a TextEditFragment. The editor can also push state back through updateArrangement,
 * updateAlignment and setSeekProgress. Every view is reached through findCachedView, whose cache
 * lives only as long as the current view hierarchy and is emptied in onDestroyView.
 */
package app.textedit;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import base.BaseFragment;
import kotlin.collections.CollectionsKt;
import app.editor.util.GradientUtil;
import app.res.ResourceIds;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import app.stitch.TextWidgetView;
import app.util.DimensionConverter;

import com.warkiz.widget.IndicatorSeekBar;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public final class TextSpacingFragment extends BaseFragment {
   /**
    * Shared instance whose only job is building a fragment with no arguments; the static
    * newInstance below delegates to it.
    */
   public static final TextSpacingFragment.Companion Companion = new TextSpacingFragment.Companion();

   public static final TextSpacingFragment newInstance() {
      return Companion.newInstance();
   }

   /**
    * Maps view ids to views found in the current layout, filled lazily by findCachedView. If it
    * were not cleared when the view is destroyed, a recreated view would be matched with stale
    * views from the old layout.
    */
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   /**
    * Repaints the arrangement options first, so the first mode (horizontal) is highlighted, then
    * sends the same mode to the parent. The parent check yields null when this fragment is not
    * nested in a TextEditFragment; in that case only the local highlight changes.
    */
   public static final void onHorizontalClicked(TextSpacingFragment fragment, View view) {
      fragment.updateArrangement(TextWidgetView.ArrangementMode.INSTANCE.getFIRST());
      Fragment parent = fragment.getParentFragment();
      TextEditFragment editor;
      if (parent instanceof TextEditFragment) {
         editor = (TextEditFragment)parent;
      } else {
         editor = null;
      }

      if (editor != null) {
         editor.onArrangementChanged(TextWidgetView.ArrangementMode.INSTANCE.getFIRST());
      }

   }

   /**
    * Same flow as onHorizontalClicked, but with the second arrangement mode, which highlights the
    * vertical option and dims the horizontal one.
    */
   public static final void onVerticalClicked(TextSpacingFragment fragment, View view) {
      fragment.updateArrangement(TextWidgetView.ArrangementMode.INSTANCE.getSECOND());
      Fragment parent = fragment.getParentFragment();
      TextEditFragment editor;
      if (parent instanceof TextEditFragment) {
         editor = (TextEditFragment)parent;
      } else {
         editor = null;
      }

      if (editor != null) {
         editor.onArrangementChanged(TextWidgetView.ArrangementMode.INSTANCE.getSECOND());
      }

   }

   /**
    * Highlights the left option through the first alignment mode, then forwards that mode to the
    * parent editor if the parent is a TextEditFragment.
    */
   public static final void onLeftClicked(TextSpacingFragment fragment, View view) {
      fragment.updateAlignment(TextWidgetView.AlignmentMode.INSTANCE.getFIRST());
      Fragment parent = fragment.getParentFragment();
      TextEditFragment editor;
      if (parent instanceof TextEditFragment) {
         editor = (TextEditFragment)parent;
      } else {
         editor = null;
      }

      if (editor != null) {
         editor.onAlignmentChanged(TextWidgetView.AlignmentMode.INSTANCE.getFIRST());
      }

   }

   /**
    * Center option: the second alignment mode goes both to the local repaint and to the parent
    * editor.
    */
   public static final void onCenterClicked(TextSpacingFragment fragment, View view) {
      fragment.updateAlignment(TextWidgetView.AlignmentMode.INSTANCE.getSECOND());
      Fragment parent = fragment.getParentFragment();
      TextEditFragment editor;
      if (parent instanceof TextEditFragment) {
         editor = (TextEditFragment)parent;
      } else {
         editor = null;
      }

      if (editor != null) {
         editor.onAlignmentChanged(TextWidgetView.AlignmentMode.INSTANCE.getSECOND());
      }

   }

   /**
    * Right option: the third alignment mode goes both to the local repaint and to the parent
    * editor.
    */
   public static final void onRightClicked(TextSpacingFragment fragment, View view) {
      fragment.updateAlignment(TextWidgetView.AlignmentMode.INSTANCE.getTHIRD());
      Fragment parent = fragment.getParentFragment();
      TextEditFragment editor;
      if (parent instanceof TextEditFragment) {
         editor = (TextEditFragment)parent;
      } else {
         editor = null;
      }

      if (editor != null) {
         editor.onAlignmentChanged(TextWidgetView.AlignmentMode.INSTANCE.getTHIRD());
      }

   }

   /**
    * Selected style: solid rounded background with a 1 dp outline, a bold typeface and an accent
    * text color. Fake bold is switched off first because dimOption switches it on, and a
    * previously dimmed option would otherwise keep that synthetic stroke on top of the bold
    * typeface.
    */
   public static final void applyHighlight(TextView option) {
      int fillColor = Color.parseColor("#FFE7DBFE");
      GradientDrawable background = GradientUtil.INSTANCE.createSolidDrawable(fillColor, DimensionConverter.INSTANCE.dpToPxInt(3));
      // The outline uses the same color as the text set at the end of this method.
      background.setStroke(DimensionConverter.INSTANCE.dpToPxInt(1), Color.parseColor("#FF936AE7"));
      option.setBackground(background);
      option.getPaint().setFakeBoldText(false);
      option.setTypeface(Typeface.DEFAULT_BOLD);
      option.setTextColor(Color.parseColor("#FF936AE7"));
   }

   /**
    * The cache is cleared after the superclass tears down the view, so findCachedView looks
    * everything up again if the view is recreated.
    */
   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }

   @Override
   public void clearViewCache() {
      this.viewCache.clear();
   }

   /**
    * Every ResourceIds view read by this class is looked up inside this layout.
    */
   @Override
   public int getLayoutId() {
      return com.evrovex.puzzle.R.layout.fragment_text_spacing;
   }

   /**
    * Wires both seek bars and all five options. Each bar reports its progress while dragging and
    * wraps the drag in onSeekStarted and onSeekStopped; the two bars differ only in which editor
    * method receives the progress. Each callback looks up the parent at the time of the event and
    * does nothing when the parent is not a TextEditFragment.
    */
   @Override
   public void setupListeners() {
      ((IndicatorSeekBar)this.findCachedView(ResourceIds.letterSpacingSeekBar)).setOnSeekChangeListener(new OnSeekChangeListener() {
         @Override
         public void onSeeking(SeekParams seekParams) {
            Fragment parent = TextSpacingFragment.this.getParentFragment();
            TextEditFragment editor;
            if (parent instanceof TextEditFragment) {
               editor = (TextEditFragment)parent;
            } else {
               editor = null;
            }

            if (editor != null) {
               // The raw progress is passed unchanged as letter spacing; this fragment does no
               // scaling.
               editor.onSpacingChanged(seekParams.progress);
            }

         }

         @Override
         public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            Fragment parent = TextSpacingFragment.this.getParentFragment();
            TextEditFragment editor;
            if (parent instanceof TextEditFragment) {
               editor = (TextEditFragment)parent;
            } else {
               editor = null;
            }

            if (editor != null) {
               // The call carries no argument, so the editor is not told which of the two bars is
               // being dragged.
               editor.onSeekStarted();
            }

         }

         @Override
         public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            Fragment parent = TextSpacingFragment.this.getParentFragment();
            TextEditFragment editor;
            if (parent instanceof TextEditFragment) {
               editor = (TextEditFragment)parent;
            } else {
               editor = null;
            }

            if (editor != null) {
               editor.onSeekStopped();
            }

         }
      });
      ((IndicatorSeekBar)this.findCachedView(ResourceIds.spacingMultiplierSeekBar)).setOnSeekChangeListener(new OnSeekChangeListener() {
         @Override
         public void onSeeking(SeekParams seekParams) {
            Fragment parent = TextSpacingFragment.this.getParentFragment();
            TextEditFragment editor;
            if (parent instanceof TextEditFragment) {
               editor = (TextEditFragment)parent;
            } else {
               editor = null;
            }

            if (editor != null) {
               // Line-spacing progress is passed unchanged, just as letter spacing is on the other
               // bar.
               editor.onLineSpacingChanged(seekParams.progress);
            }

         }

         @Override
         public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            Fragment parent = TextSpacingFragment.this.getParentFragment();
            TextEditFragment editor;
            if (parent instanceof TextEditFragment) {
               editor = (TextEditFragment)parent;
            } else {
               editor = null;
            }

            if (editor != null) {
               editor.onSeekStarted();
            }

         }

         @Override
         public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            Fragment parent = TextSpacingFragment.this.getParentFragment();
            TextEditFragment editor;
            if (parent instanceof TextEditFragment) {
               editor = (TextEditFragment)parent;
            } else {
               editor = null;
            }

            if (editor != null) {
               editor.onSeekStopped();
            }

         }
      });
      // Each click lambda captures this reference and calls a static handler, which repaints
      // locally and then notifies the parent.
      TextSpacingFragment fragment = this;
      ((TextView)this.findCachedView(ResourceIds.tvHorizontal)).setOnClickListener(view -> onHorizontalClicked(fragment, view));
      ((TextView)this.findCachedView(ResourceIds.tvVertical)).setOnClickListener(view -> onVerticalClicked(fragment, view));
      ((TextView)this.findCachedView(ResourceIds.tvLeft)).setOnClickListener(view -> onLeftClicked(fragment, view));
      ((TextView)this.findCachedView(ResourceIds.tvCenter)).setOnClickListener(view -> onCenterClicked(fragment, view));
      ((TextView)this.findCachedView(ResourceIds.tvRight)).setOnClickListener(view -> onRightClicked(fragment, view));
   }

   @Override
   public void initViews() {
      // Title alignment is only scheduled here; it runs after layout. The two calls that follow
      // show the defaults, horizontal arrangement and left alignment, without notifying the parent
      // editor.
      this.alignTitleWidths();
      this.updateArrangement(TextWidgetView.ArrangementMode.INSTANCE.getFIRST());
      this.updateAlignment(TextWidgetView.AlignmentMode.INSTANCE.getFIRST());
   }

   // Finds a view in the fragment's view by id, caching every view found.
   public View findCachedView(int id) {
      Map<Integer, View> cache = this.viewCache;
      View view = cache.get(id);
      // On a cache miss, the lookup falls back to findViewById on the fragment's root. If the view
      // does not exist yet or the id is missing, null is returned and nothing is cached, so a
      // later call tries again.
      if (view == null) {
         View root = this.getView();
         if (root != null) {
            view = root.findViewById(id);
         }

         if (view != null) {
            cache.put(id, view);
         }
      }

      return view;
   }

   /**
    * Highlights the option matching targetMode and dims the other two. Each branch dims one option
    * itself and leaves the last one in option for the shared dimOption call after the chain. For
    * example, SECOND highlights center, dims left inside the branch and dims right afterwards.
    * Nothing happens while the fragment is not added.
    */
   public final void updateAlignment(int targetMode) {
      if (this.isAdded()) {
         TextWidgetView.AlignmentMode alignment = TextWidgetView.AlignmentMode.INSTANCE;
         TextView option;
         if (targetMode == alignment.getFIRST()) {
            option = (TextView)this.findCachedView(ResourceIds.tvLeft);
            this.highlightOption(option);
            option = (TextView)this.findCachedView(ResourceIds.tvCenter);
            this.dimOption(option);
            option = (TextView)this.findCachedView(ResourceIds.tvRight);
         } else if (targetMode == alignment.getSECOND()) {
            option = (TextView)this.findCachedView(ResourceIds.tvCenter);
            this.highlightOption(option);
            option = (TextView)this.findCachedView(ResourceIds.tvLeft);
            this.dimOption(option);
            option = (TextView)this.findCachedView(ResourceIds.tvRight);
         } else {
            if (targetMode != alignment.getTHIRD()) {
               // For an unrecognised mode, the method returns before any option is restyled, so
               // the current highlight stays as it is.
               return;
            }

            option = (TextView)this.findCachedView(ResourceIds.tvRight);
            this.highlightOption(option);
            option = (TextView)this.findCachedView(ResourceIds.tvCenter);
            this.dimOption(option);
            option = (TextView)this.findCachedView(ResourceIds.tvLeft);
         }

         this.dimOption(option);
      }

   }

   /**
    * Any mode other than the first counts as the second, so unlike updateAlignment every value
    * changes the display: vertical is highlighted and horizontal dimmed. Nothing happens while the
    * fragment is not added.
    */
   public final void updateArrangement(int targetMode) {
      if (this.isAdded()) {
         TextView option;
         if (targetMode == TextWidgetView.ArrangementMode.INSTANCE.getFIRST()) {
            option = (TextView)this.findCachedView(ResourceIds.tvHorizontal);
            this.highlightOption(option);
            option = (TextView)this.findCachedView(ResourceIds.tvVertical);
         } else {
            option = (TextView)this.findCachedView(ResourceIds.tvVertical);
            this.highlightOption(option);
            option = (TextView)this.findCachedView(ResourceIds.tvHorizontal);
         }

         this.dimOption(option);
      }

   }

   // Once all four titles are laid out, gives each pair of titles the width of its wider title.
   public final void alignTitleWidths() {
      // The listener runs on every global layout pass until all four titles report a nonzero
      // width; a zero width means a title has not been measured yet. Once they have, it sizes the
      // titles in pairs and removes itself, so the sizing happens once per registration.
      ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
         @Override
         public void onGlobalLayout() {
            if (((TextView)TextSpacingFragment.this.findCachedView(ResourceIds.tvLetterSpacingTitle)).getWidth() != 0 && ((TextView)TextSpacingFragment.this.findCachedView(ResourceIds.tvSpacingMultiplierTitle)).getWidth() != 0 && ((TextView)TextSpacingFragment.this.findCachedView(ResourceIds.tvArrangeTitle)).getWidth() != 0 && ((TextView)TextSpacingFragment.this.findCachedView(ResourceIds.tvAlignTitle)).getWidth() != 0) {
               // First pair: the letter-spacing and line-spacing titles. Both get the width of the
               // wider one; for example, widths of 120 and 150 px both become 150.
               List titles = CollectionsKt.listOf(new TextView[]{(TextView)TextSpacingFragment.this.findCachedView(ResourceIds.tvLetterSpacingTitle), (TextView)TextSpacingFragment.this.findCachedView(ResourceIds.tvSpacingMultiplierTitle)});
               Iterator iterator = titles.iterator();
               if (iterator.hasNext()) {
                  int maxWidth = ((TextView)iterator.next()).getWidth();

                  while(iterator.hasNext()) {
                     int width = ((TextView)iterator.next()).getWidth();
                     if (maxWidth < width) {
                        maxWidth = width;
                     }
                  }

                  iterator = titles.iterator();

                  while(iterator.hasNext()) {
                     TextView title = (TextView)iterator.next();
                     ViewGroup.LayoutParams params = title.getLayoutParams();
                     // setLayoutParams makes the fixed width take effect on the next layout.
                     params.width = maxWidth;
                     title.setLayoutParams(params);
                  }

                  // Second pair: the arrangement and alignment titles, sized the same way but
                  // independently, so the two pairs can end up with different widths.
                  titles = CollectionsKt.listOf(new TextView[]{(TextView)TextSpacingFragment.this.findCachedView(ResourceIds.tvArrangeTitle), (TextView)TextSpacingFragment.this.findCachedView(ResourceIds.tvAlignTitle)});
                  iterator = titles.iterator();
                  if (iterator.hasNext()) {
                     int maxTitleWidth = ((TextView)iterator.next()).getWidth();

                     while(iterator.hasNext()) {
                        int width = ((TextView)iterator.next()).getWidth();
                        if (maxTitleWidth < width) {
                           maxTitleWidth = width;
                        }
                     }

                     iterator = titles.iterator();

                     while(iterator.hasNext()) {
                        TextView title = (TextView)iterator.next();
                        ViewGroup.LayoutParams params = title.getLayoutParams();
                        params.width = maxTitleWidth;
                        title.setLayoutParams(params);
                     }

                     // The listener is removed through the current root view. If the root or its
                     // observer is null, the listener stays registered and repeats the sizing on
                     // later layout passes.
                     View rootView = TextSpacingFragment.this.getRootView();
                     if (rootView != null) {
                        ViewTreeObserver observer = rootView.getViewTreeObserver();
                        if (observer != null) {
                           observer.removeOnGlobalLayoutListener(this);
                        }
                     }

                  } else {
                     throw new NoSuchElementException();
                  }
               } else {
                  throw new NoSuchElementException();
               }
            }
         }
      };
      // If there is no root view yet, no listener is registered and the titles keep their own
      // widths.
      View rootView = this.getRootView();
      if (rootView != null) {
         ViewTreeObserver observer = rootView.getViewTreeObserver();
         if (observer != null) {
            observer.addOnGlobalLayoutListener(listener);
         }
      }

   }

   public final void highlightOption(TextView option) {
      // Highlight styling is posted to the view's queue and applied later, while dimOption styles
      // immediately. So within one update, the dimmed options change before the highlighted one.
      option.post(() -> applyHighlight(option));
   }

   /**
    * Unselected style: no background, the regular typeface made bold by the paint's synthetic
    * stroke, and grey text. applyHighlight undoes each of these.
    */
   public final void dimOption(TextView option) {
      option.setBackground(null);
      option.getPaint().setFakeBoldText(true);
      option.setTypeface(Typeface.DEFAULT);
      option.setTextColor(Color.parseColor("#FF989898"));
   }

   /**
    * Sets both bars only when the fragment is added and both bars are found; otherwise neither
    * changes, so one bar is never updated without the other.
    */
   public final void setSeekProgress(float letterSpacing, float lineSpacing) {
      if (this.isAdded()) {
         if ((IndicatorSeekBar)this.findCachedView(ResourceIds.letterSpacingSeekBar) != null && (IndicatorSeekBar)this.findCachedView(ResourceIds.spacingMultiplierSeekBar) != null) {
            ((IndicatorSeekBar)this.findCachedView(ResourceIds.letterSpacingSeekBar)).setProgress(letterSpacing);
            ((IndicatorSeekBar)this.findCachedView(ResourceIds.spacingMultiplierSeekBar)).setProgress(lineSpacing);
         }

      }
   }

   public static final class Companion {
      public Companion() {
      }

      /**
       * Creates a fragment with no arguments bundle. Its displayed state comes from the defaults
       * in initViews, or from later calls to the update methods and setSeekProgress.
       */
      public final TextSpacingFragment newInstance() {
         return new TextSpacingFragment();
      }
   }
}
