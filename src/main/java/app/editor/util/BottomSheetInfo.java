/*
 * Value holder pairing an editor widget type with its bottom sheet view and a mutable visibility
 * state. equals, hashCode and toString all cover all three fields. Because state is mutable and
 * part of hashCode, setState changes the hash of an existing instance.
 */
package app.editor.util;

import com.evrovex.puzzle.widget.ui.BottomSheetLayout;

import kotlin.jvm.internal.Intrinsics;

public final class BottomSheetInfo {
 public final EditorWidgetType type;
 public Visibility state;
 public final BottomSheetLayout bottomSheet;

 public BottomSheetInfo(final EditorWidgetType type, final Visibility state, final BottomSheetLayout bottomSheet) {
  super();
  Intrinsics.checkNotNullParameter(type, "type");
  Intrinsics.checkNotNullParameter(state, "state");
  Intrinsics.checkNotNullParameter(bottomSheet, "bottomSheet");
  this.type = type;
  this.state = state;
  this.bottomSheet = bottomSheet;
 }

 public final EditorWidgetType getType() {
  return type;
 }

 public final Visibility getState() {
  return state;
 }

 public final void setState(final Visibility visibility) {
  Intrinsics.checkNotNullParameter(visibility, "<set-?>");
  this.state = visibility;
 }

 public final BottomSheetLayout getBottomSheet() {
  return bottomSheet;
 }

 public boolean equals(final Object object) {
  if (this == object) {
   return true;
  }
  if (!(object instanceof BottomSheetInfo)) {
   return false;
  }
  final BottomSheetInfo bottomSheetInfo = (BottomSheetInfo) object;
  // type and state are compared by reference; the bottom sheet is compared with
  // Intrinsics.areEqual, which delegates to equals.
  if (type != bottomSheetInfo.type) {
   return false;
  }
  if (state != bottomSheetInfo.state) {
   return false;
  }
  if (!Intrinsics.areEqual(bottomSheet, bottomSheetInfo.bottomSheet)) {
   return false;
  }
  return true;
 }

 public int hashCode() {
  // Standard 31-multiplier combination: hash equals (type*31 + state)*31 + bottomSheet.
  return (type.hashCode() * 31 + state.hashCode()) * 31 + bottomSheet.hashCode();
 }

 public String toString() {
  return "BottomSheetInfo(type=" + type + ", state=" + state + ", bottomSheet=" + bottomSheet + ")";
 }
}
