package ui.rating;

import af.Lambda;

import app.editor.util.PuzzlePreferences;

import com.evrovex.App;

import ze.Function0;

/**
 * Supplies the app-wide PuzzlePreferences instance for RateDialog's lazy service lookup.
 */
public final class ServiceFactory extends Lambda<PuzzlePreferences> implements Function0<PuzzlePreferences> {
    public static final ServiceFactory instance = new ServiceFactory();

    public ServiceFactory() {
        super(0);
    }

    @Override
    public final PuzzlePreferences invoke() {
        return PuzzlePreferences.Companion.getInstance(App.Companion.getInstance());
    }
}
