/*
 * Supplies PuzzlePreferences to RateDialog's lazy field. It is one shared, stateless function
 * object whose invoke gets or creates the preferences from the App instance.
 */
package ui.rating;

import kotlin.jvm.internal.Lambda;

import app.editor.util.PuzzlePreferences;

import com.evrovex.App;

import kotlin.jvm.functions.Function0;

public final class ServiceFactory extends Lambda<PuzzlePreferences> implements Function0<PuzzlePreferences> {
    public static final ServiceFactory instance = new ServiceFactory();

    public ServiceFactory() {
        // Arity 0 matches Function0, since invoke takes no arguments.
        super(0);
    }

    @Override
    public final PuzzlePreferences invoke() {
        return PuzzlePreferences.Companion.getOrCreate(App.Companion.getInstance());
    }
}
