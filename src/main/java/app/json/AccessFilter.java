/*
 * Decides for each class whether access is allowed, blocked in part or in full, or left undecided.
 */
package app.json;

public interface AccessFilter {
   AccessFilter.AccessDecision check(Class<?> type);

   public static enum AccessDecision {
      ALLOW,
      INDECISIVE,
      BLOCK_INACCESSIBLE,
      BLOCK_ALL;
   }
}
