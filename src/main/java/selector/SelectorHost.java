package selector;

/**
 * A screen that takes the picker's callback (PictureSelectorBuilder.setCallback).
 */
public interface SelectorHost {
}
