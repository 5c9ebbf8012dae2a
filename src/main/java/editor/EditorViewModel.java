/*
 * Holds the photo editor screen's state in an AndroidX ViewModel, so it lasts across configuration
 * changes. That state covers the photos being edited, the current group and template, an argument
 * string, the chosen bottom bar tab, and flags for the publish page and preview. Five lazy
 * delegates each wrap one tab provider; the matching getter runs that provider only on first
 * access, then returns the same cached list. Every other member is a public field with a plain
 * getter and setter, and no value is checked.
 */
package editor;

import androidx.lifecycle.ViewModel;

import constants.EditorConstants;

import com.evrovex.puzzle.model.editor.TemplateModel;
import com.evrovex.puzzle.widget.ui.BottomNavigationBar;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class EditorViewModel extends ViewModel {
    /**
     * Starts from the shared EditorConstants holder value; setFuncType overrides it for this
     * ViewModel only.
     */
    public int funcType = EditorConstants.Holder.INSTANCE.getDefaultTabIndex();
    /**
     * The getter returns this very list, so photos a caller adds show up here without any setter.
     */
    public ArrayList<String> editPhotos = new ArrayList<>();
    public String currentGroup = "";
    /**
     * Starts at 1 until the launch extras are read.
     */
    public int maxPhotoCount = 1;
    public String arguments = "";
    /**
     * Null until set. Because the tab lists are cached, a Tab stored here is the same object as
     * the one in its list.
     */
    public BottomNavigationBar.Tab selectedTab;
    public TemplateModel template;
    /**
     * Nothing in this class sets the flag by itself; the launch extras set it.
     */
    public boolean fromPublishPage;
    public boolean showingPreview;

    // Bottom bar tab sets, each built on first access
    public final Lazy materialTabs$delegate = LazyKt.lazy(FilterTabsProvider.INSTANCE);
    public final Lazy templateTabs$delegate = LazyKt.lazy(LiteTabsProvider.INSTANCE);
    public final Lazy layoutTabs$delegate = LazyKt.lazy(DefaultTabsProvider.INSTANCE);
    public final Lazy ratioTabs$delegate = LazyKt.lazy(RatioTabsProvider.INSTANCE);
    public final Lazy borderTabs$delegate = LazyKt.lazy(BorderTabsProvider.INSTANCE);

    public final String getCurrentGroup() { return currentGroup; }
    /**
     * getValue runs the provider on the first call and returns the cached list after that. The
     * cast is needed because the delegates are declared as raw Lazy.
     */
    public final List<BottomNavigationBar.Tab> getLayoutTabs() { return (List)layoutTabs$delegate.getValue(); }
    public final List<BottomNavigationBar.Tab> getRatioTabs() { return (List)ratioTabs$delegate.getValue(); }
    public final int getMaxPhotoCount() { return maxPhotoCount; }
    public final void setMaxPhotoCount(int i) { maxPhotoCount = i; }
    public final String getArguments() { return arguments; }
    public final List<BottomNavigationBar.Tab> getBorderTabs() { return (List)borderTabs$delegate.getValue(); }
    public final BottomNavigationBar.Tab getSelectedTab() { return selectedTab; }
    public final List<BottomNavigationBar.Tab> getMaterialTabs() { return (List)materialTabs$delegate.getValue(); }
    public final List<BottomNavigationBar.Tab> getTemplateTabs() { return (List)templateTabs$delegate.getValue(); }
    public final TemplateModel getTemplate() { return template; }
    public final ArrayList<String> getEditPhotos() { return editPhotos; }
    public final int getFuncType() { return funcType; }
    public final boolean isFromPublishPage() { return fromPublishPage; }
    public final boolean isShowingPreview() { return showingPreview; }

    public final void setShowingPreview(boolean showingPreview) { this.showingPreview = showingPreview; }
    public final void setArguments(String string) { arguments = string; }
    public final void setSelectedTab(BottomNavigationBar.Tab selectedTab) { this.selectedTab = selectedTab; }
    public final void setTemplate(TemplateModel templateModel) { template = templateModel; }
    public final void setFromPublishPage(boolean z) { fromPublishPage = z; }
    public final void setFuncType(int i) { funcType = i; }
    public final void setCurrentGroup(String string) { currentGroup = string; }
}
