package editor;

import androidx.lifecycle.ViewModel;

import c9.EditorConstants;

import com.evrovex.puzzle.model.editor.TemplateModel;
import com.evrovex.puzzle.widget.ui.BottomNavigationBar;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Holds the editor screen's state in a ViewModel, so it outlives configuration changes such as
 * rotation while the hosting screen stays alive.
 */
public final class EditorViewModel extends ViewModel {
    /**
     * Starts from the shared EditorConstants holder value; setDefaultTabIndex overrides it for
     * this ViewModel only.
     */
    public int defaultTabIndex = EditorConstants.Holder.INSTANCE.getDefaultTabIndex();
    public ArrayList<String> selectedPaths = new ArrayList<>();
    public String currentGroup = "";
    /**
     * Starts at 1, not 0, so callers comparing against a zero-based index must adjust.
     */
    public int pageIndex = 1;
    public String currentTitle = "";
    public BottomNavigationBar.Tab selectedTab;
    public TemplateModel template;
    /**
     * Nothing in this class sets the flag by itself; callers must set and clear it around edits
     * and saves.
     */
    public boolean hasUnsavedChanges;
    public boolean showingPreview;

    // Bottom bar tab sets, each built on first access
    public final Lazy filterTabs$delegate = LazyKt.lazy(FilterTabsProvider.a);
    public final Lazy liteTabs$delegate = LazyKt.lazy(LiteTabsProvider.a);
    public final Lazy defaultTabs$delegate = LazyKt.lazy(DefaultTabsProvider.a);
    public final Lazy ratioTabs$delegate = LazyKt.lazy(RatioTabsProvider.a);
    public final Lazy borderTabs$delegate = LazyKt.lazy(BorderTabsProvider.a);

    public final String getCurrentGroup() { return currentGroup; }
    /**
     * The cast is unchecked; it holds because every provider returns a list of
     * BottomNavigationBar.Tab.
     */
    public final List<BottomNavigationBar.Tab> getDefaultTabs() { return (List)defaultTabs$delegate.getValue(); }
    public final List<BottomNavigationBar.Tab> getRatioTabs() { return (List)ratioTabs$delegate.getValue(); }
    public final int getPageIndex() { return pageIndex; }
    public final void setPageIndex(int i) { pageIndex = i; }
    public final String getCurrentTitle() { return currentTitle; }
    public final List<BottomNavigationBar.Tab> getBorderTabs() { return (List)borderTabs$delegate.getValue(); }
    /**
     * Null until a caller sets it; nothing here keeps it in step with the selected flags inside
     * the tab lists.
     */
    public final BottomNavigationBar.Tab getSelectedTab() { return selectedTab; }
    public final List<BottomNavigationBar.Tab> getFilterTabs() { return (List)filterTabs$delegate.getValue(); }
    public final List<BottomNavigationBar.Tab> getLiteTabs() { return (List)liteTabs$delegate.getValue(); }
    /**
     * Null until setTemplate is called.
     */
    public final TemplateModel getTemplate() { return template; }
    public final ArrayList<String> getSelectedPaths() { return selectedPaths; }
    public final int getDefaultTabIndex() { return defaultTabIndex; }
    public final boolean isHasUnsavedChanges() { return hasUnsavedChanges; }
    public final boolean isShowingPreview() { return showingPreview; }

    public final void setShowingPreview(boolean showingPreview) { this.showingPreview = showingPreview; }
    public final void setCurrentTitle(String string) { currentTitle = string; }
    public final void setSelectedTab(BottomNavigationBar.Tab selectedTab) { this.selectedTab = selectedTab; }
    public final void setTemplate(TemplateModel templateModel) { template = templateModel; }
    public final void setHasUnsavedChanges(boolean z) { hasUnsavedChanges = z; }
    public final void setDefaultTabIndex(int i) { defaultTabIndex = i; }
    public final void setCurrentGroup(String string) { currentGroup = string; }
}
