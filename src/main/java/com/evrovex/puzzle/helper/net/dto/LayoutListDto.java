/*
 * Holds a paged list of layout templates and turns each template's JSON text into linked Layout
 * objects. LayoutListDto carries a count and a list of LayoutInfoDto entries, and each entry keeps
 * its raw cell description in content. Calling convertJsonStr on an entry parses content into
 * DataBean cells. toLayoutModelList then builds one Layout per cell and wires each side's incr and
 * decr id lists to the Layout objects with those ids. The result is kept in the entry's
 * layoutList, so getLayoutList holds parsed layouts only after convertJsonStr (or
 * toLayoutModelList) has run.
 */
package com.evrovex.puzzle.helper.net.dto;

import com.google.gson.Gson;
import com.evrovex.puzzle.model.editor.Layout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;

public final class LayoutListDto extends BaseDto {
    /**
     * Stored as given; it is not checked against list.size().
     */
    private int count;
    /**
     * Starts empty rather than null; setList replaces the reference, so a null passed in is what
     * getList returns.
     */
    private List<LayoutInfoDto> list = new ArrayList<>();

    public final int getCount() {
        return this.count;
    }

    public final List<LayoutInfoDto> getList() {
        return this.list;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setList(List<LayoutInfoDto> list) {
        this.list = list;
    }

    /**
     * One template: its id, thumbnail, imgNum, raw JSON content, the DataBean cells parsed from
     * content, and the Layout objects built from those cells.
     */
    public static final class LayoutInfoDto {
        private int imgNum;
        /**
         * Must hold a JSON array of cell objects for convertJsonStr; an empty string or any text
         * that is not a JSON array makes that call throw.
         */
        private String content = "";
        private String layoutId = "";
        private String thumbImg = "";
        /**
         * Filled by convertJsonStr, which clears it first, so repeated calls do not pile up cells.
         */
        private List<DataBean> layoutDtoList = new ArrayList<>();
        // Built from content by toLayoutModelList, never read from JSON; its cells hold bitmaps.
        private transient List<Layout> layoutList = new ArrayList<>();

        public final String getContent() {
            return this.content;
        }

        public final int getImgNum() {
            return this.imgNum;
        }

        public final List<DataBean> getLayoutDtoList() {
            return this.layoutDtoList;
        }

        public final String getLayoutId() {
            return this.layoutId;
        }

        public final List<Layout> getLayoutList() {
            return this.layoutList;
        }

        public final String getThumbImg() {
            return this.thumbImg;
        }

        public final void setContent(String content) {
            this.content = content;
        }

        public final void setImgNum(int imgNum) {
            this.imgNum = imgNum;
        }

        public final void setLayoutDtoList(List<DataBean> layoutDtoList) {
            this.layoutDtoList = layoutDtoList;
        }

        public final void setLayoutId(String layoutId) {
            this.layoutId = layoutId;
        }

        public final void setLayoutList(List<Layout> layoutList) {
            this.layoutList = layoutList;
        }

        public final void setThumbImg(String thumbImg) {
            this.thumbImg = thumbImg;
        }

        /**
         * Rebuilds layoutDtoList from content, then layoutList from layoutDtoList. Each array
         * element is turned back into a string and read by Gson into a DataBean. If one element
         * fails, for example because it is not a JSON object, the stack trace is printed, the rest
         * of the array is skipped, and layouts are still built from the cells parsed so far. If
         * content is not a JSON array, the JSONException escapes through sneakyThrow after
         * layoutDtoList was cleared but before layoutList is touched, so layoutList keeps its
         * previous layouts.
         */
        public final void convertJsonStr() {
            try {
                this.layoutDtoList.clear();
                JSONArray array = new JSONArray(this.content);
                try {
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        // JSON keys map to DataBean fields by name; keys that are absent leave
                        // numbers at 0 and side objects at null.
                        this.layoutDtoList.add(new Gson().fromJson(array.getJSONObject(i).toString(), DataBean.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even after a per-element failure, so layoutList matches the cells that
                // layoutDtoList now holds.
                toLayoutModelList();
            } catch (Throwable thrown) {
                // Any Throwable, including one from toLayoutModelList, is rethrown as the same
                // object; nothing is wrapped.
                throw sneakyThrow(thrown);
            }
        }

        // Rethrows a checked exception (such as JSONException) without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is unchecked and erased, so the original exception object is thrown;
            // the RuntimeException return type only lets the caller write throw sneakyThrow(...).
            throw (T) thrown;
        }

        /**
         * Builds layoutList from layoutDtoList in two passes and returns the layoutList field
         * itself, not a copy. The first pass must finish before the second, because a cell may
         * name cells that come after it in the list. Each call creates new Layout objects, so
         * layouts from earlier calls are dropped rather than relinked.
         */
        public final List<Layout> toLayoutModelList() {
            LayoutInfoDto layoutInfoDto = this;
            List<DataBean> list = layoutInfoDto.layoutDtoList;
            // 第一步：创建并初始化所有layout对象
            Map map = new LinkedHashMap();
            Iterator beanIterator = list.iterator();
            while (beanIterator.hasNext()) {
                DataBean bean = (DataBean) beanIterator.next();
                Integer id = Integer.valueOf(bean.getId());
                Layout layout = new Layout();
                // Copies x, y, width and height as read, with no scaling or range check. Example:
                // a cell {x:0.5, y:0, width:0.5, height:1} gives leftRatio 0.5, topRatio 0,
                // widthRatio 0.5 and heightRatio 1.
                layout.setLeftRatio(bean.getX());
                layout.setTopRatio(bean.getY());
                layout.setWidthRatio(bean.getWidth());
                layout.setHeightRatio(bean.getHeight());
                map.put(id, layout);
            }

            // 第二步：关联layout间的关系，完善layout结构
            layoutInfoDto.layoutList.clear();
            Iterator linkIterator = list.iterator();
            while (linkIterator.hasNext()) {
                DataBean bean = (DataBean) linkIterator.next();
                // With duplicate ids, both cells fetch the same surviving Layout, so it is linked
                // by both cells' rules and added to layoutList twice.
                Layout layout = (Layout) map.get(Integer.valueOf(bean.getId()));
                if (layout != null) {
                    // A missing left object leaves onLeftSide as the new Layout had it; a null
                    // incr or decr list adds nothing.
                    DataBean.LBean leftBean = bean.getLeft();
                    if (leftBean != null) {
                        List incr = leftBean.getIncr();
                        // An empty but non-null list still creates onLeftSide while adding no
                        // neighbours.
                        if (incr != null) {
                            // Checked again in the decr branch, so the incr and decr lists of one
                            // side share a single SizingRule.
                            if (layout.getOnLeftSide() == null) {
                                layout.setOnLeftSide(new Layout.SizingRule());
                            }
                            Layout.SizingRule onLeftSide = layout.getOnLeftSide();
                            // Cannot fail here, because the rule was set just above if it was
                            // null; the Kotlin check would throw NullPointerException otherwise.
                            Intrinsics.checkNotNull(onLeftSide);
                            List<Layout> increase = onLeftSide.getIncrease();
                            // Keeps only ids that name a cell of this template, and unknown ids
                            // are dropped silently. Example: incr [2, 9] in a template with cells
                            // 1 and 2 keeps [2].
                            ArrayList matched = new ArrayList();
                            Iterator idIterator = incr.iterator();
                            while (idIterator.hasNext()) {
                                Object candidate = idIterator.next();
                                // Each id is unboxed through Number.intValue, so a null element in
                                // the list throws NullPointerException.
                                if (map.get(Integer.valueOf(((Number) candidate).intValue())) != null) {
                                    matched.add(candidate);
                                }
                            }
                            // collectionSizeOrDefault returns matched.size() for a collection, so
                            // the list is sized exactly; the 10 is used only for iterables that
                            // are not collections.
                            Collection layouts = new ArrayList(CollectionsKt.collectionSizeOrDefault(matched, 10));
                            Iterator matchedIterator = matched.iterator();
                            while (matchedIterator.hasNext()) {
                                // Looked up again by id; the filter above guarantees a hit, so
                                // checkNotNull does not throw.
                                Object target = map.get(Integer.valueOf(((Number) matchedIterator.next()).intValue()));
                                Intrinsics.checkNotNull(target);
                                layouts.add(target);
                            }
                            // Appends to the rule's existing increase list in list order, keeping
                            // repeats. Example: cell 1 with left.incr [2, 2] gets layout 2 twice.
                            increase.addAll(layouts);
                        }
                        // Same filtering as incr, but it feeds onLeftSide's decrease list.
                        List decr = leftBean.getDecr();
                        if (decr != null) {
                            if (layout.getOnLeftSide() == null) {
                                layout.setOnLeftSide(new Layout.SizingRule());
                            }
                            Layout.SizingRule onLeftSide = layout.getOnLeftSide();
                            Intrinsics.checkNotNull(onLeftSide);
                            List<Layout> decrease = onLeftSide.getDecrease();
                            ArrayList matched = new ArrayList();
                            Iterator idIterator = decr.iterator();
                            while (idIterator.hasNext()) {
                                Object candidate = idIterator.next();
                                if (map.get(Integer.valueOf(((Number) candidate).intValue())) != null) {
                                    matched.add(candidate);
                                }
                            }
                            Collection layouts = new ArrayList(CollectionsKt.collectionSizeOrDefault(matched, 10));
                            Iterator matchedIterator = matched.iterator();
                            while (matchedIterator.hasNext()) {
                                Object target = map.get(Integer.valueOf(((Number) matchedIterator.next()).intValue()));
                                Intrinsics.checkNotNull(target);
                                layouts.add(target);
                            }
                            decrease.addAll(layouts);
                        }
                    }
                    // Top, right and bottom repeat the left-side steps, each on its own rule
                    // (onTopSide, onRightSide, onBottomSide), with the same dropping of unknown
                    // ids.
                    DataBean.TBean topBean = bean.getTop();
                    if (topBean != null) {
                        List incr = topBean.getIncr();
                        if (incr != null) {
                            if (layout.getOnTopSide() == null) {
                                layout.setOnTopSide(new Layout.SizingRule());
                            }
                            Layout.SizingRule onTopSide = layout.getOnTopSide();
                            Intrinsics.checkNotNull(onTopSide);
                            List<Layout> increase = onTopSide.getIncrease();
                            ArrayList matched = new ArrayList();
                            Iterator idIterator = incr.iterator();
                            while (idIterator.hasNext()) {
                                Object candidate = idIterator.next();
                                if (map.get(Integer.valueOf(((Number) candidate).intValue())) != null) {
                                    matched.add(candidate);
                                }
                            }
                            Collection layouts = new ArrayList(CollectionsKt.collectionSizeOrDefault(matched, 10));
                            Iterator matchedIterator = matched.iterator();
                            while (matchedIterator.hasNext()) {
                                Object target = map.get(Integer.valueOf(((Number) matchedIterator.next()).intValue()));
                                Intrinsics.checkNotNull(target);
                                layouts.add(target);
                            }
                            increase.addAll(layouts);
                        }
                        List decr = topBean.getDecr();
                        if (decr != null) {
                            if (layout.getOnTopSide() == null) {
                                layout.setOnTopSide(new Layout.SizingRule());
                            }
                            Layout.SizingRule onTopSide = layout.getOnTopSide();
                            Intrinsics.checkNotNull(onTopSide);
                            List<Layout> decrease = onTopSide.getDecrease();
                            ArrayList matched = new ArrayList();
                            Iterator idIterator = decr.iterator();
                            while (idIterator.hasNext()) {
                                Object candidate = idIterator.next();
                                if (map.get(Integer.valueOf(((Number) candidate).intValue())) != null) {
                                    matched.add(candidate);
                                }
                            }
                            Collection layouts = new ArrayList(CollectionsKt.collectionSizeOrDefault(matched, 10));
                            Iterator matchedIterator = matched.iterator();
                            while (matchedIterator.hasNext()) {
                                Object target = map.get(Integer.valueOf(((Number) matchedIterator.next()).intValue()));
                                Intrinsics.checkNotNull(target);
                                layouts.add(target);
                            }
                            decrease.addAll(layouts);
                        }
                    }
                    // Example: a cell whose right is {incr:[2], decr:[9]}, in a template with
                    // cells 1 and 2, gets onRightSide.increase [layout 2] and no decrease entries,
                    // because id 9 is dropped.
                    DataBean.RBean rightBean = bean.getRight();
                    if (rightBean != null) {
                        List incr = rightBean.getIncr();
                        if (incr != null) {
                            if (layout.getOnRightSide() == null) {
                                layout.setOnRightSide(new Layout.SizingRule());
                            }
                            Layout.SizingRule onRightSide = layout.getOnRightSide();
                            Intrinsics.checkNotNull(onRightSide);
                            List<Layout> increase = onRightSide.getIncrease();
                            ArrayList matched = new ArrayList();
                            Iterator idIterator = incr.iterator();
                            while (idIterator.hasNext()) {
                                Object candidate = idIterator.next();
                                if (map.get(Integer.valueOf(((Number) candidate).intValue())) != null) {
                                    matched.add(candidate);
                                }
                            }
                            Collection layouts = new ArrayList(CollectionsKt.collectionSizeOrDefault(matched, 10));
                            Iterator matchedIterator = matched.iterator();
                            while (matchedIterator.hasNext()) {
                                Object target = map.get(Integer.valueOf(((Number) matchedIterator.next()).intValue()));
                                Intrinsics.checkNotNull(target);
                                layouts.add(target);
                            }
                            increase.addAll(layouts);
                        }
                        List decr = rightBean.getDecr();
                        if (decr != null) {
                            if (layout.getOnRightSide() == null) {
                                layout.setOnRightSide(new Layout.SizingRule());
                            }
                            Layout.SizingRule onRightSide = layout.getOnRightSide();
                            Intrinsics.checkNotNull(onRightSide);
                            List<Layout> decrease = onRightSide.getDecrease();
                            ArrayList matched = new ArrayList();
                            Iterator idIterator = decr.iterator();
                            while (idIterator.hasNext()) {
                                Object candidate = idIterator.next();
                                if (map.get(Integer.valueOf(((Number) candidate).intValue())) != null) {
                                    matched.add(candidate);
                                }
                            }
                            Collection layouts = new ArrayList(CollectionsKt.collectionSizeOrDefault(matched, 10));
                            Iterator matchedIterator = matched.iterator();
                            while (matchedIterator.hasNext()) {
                                Object target = map.get(Integer.valueOf(((Number) matchedIterator.next()).intValue()));
                                Intrinsics.checkNotNull(target);
                                layouts.add(target);
                            }
                            decrease.addAll(layouts);
                        }
                    }
                    // The order of the sides does not matter, since each one writes only its own
                    // rule on this cell's Layout.
                    DataBean.BBean bottomBean = bean.getBottom();
                    if (bottomBean != null) {
                        List incr = bottomBean.getIncr();
                        if (incr != null) {
                            if (layout.getOnBottomSide() == null) {
                                layout.setOnBottomSide(new Layout.SizingRule());
                            }
                            Layout.SizingRule onBottomSide = layout.getOnBottomSide();
                            Intrinsics.checkNotNull(onBottomSide);
                            List<Layout> increase = onBottomSide.getIncrease();
                            ArrayList matched = new ArrayList();
                            Iterator idIterator = incr.iterator();
                            while (idIterator.hasNext()) {
                                Object candidate = idIterator.next();
                                if (map.get(Integer.valueOf(((Number) candidate).intValue())) != null) {
                                    matched.add(candidate);
                                }
                            }
                            Collection layouts = new ArrayList(CollectionsKt.collectionSizeOrDefault(matched, 10));
                            Iterator matchedIterator = matched.iterator();
                            while (matchedIterator.hasNext()) {
                                Object target = map.get(Integer.valueOf(((Number) matchedIterator.next()).intValue()));
                                Intrinsics.checkNotNull(target);
                                layouts.add(target);
                            }
                            increase.addAll(layouts);
                        }
                        List decr = bottomBean.getDecr();
                        if (decr != null) {
                            if (layout.getOnBottomSide() == null) {
                                layout.setOnBottomSide(new Layout.SizingRule());
                            }
                            Layout.SizingRule onBottomSide = layout.getOnBottomSide();
                            Intrinsics.checkNotNull(onBottomSide);
                            List<Layout> decrease = onBottomSide.getDecrease();
                            ArrayList matched = new ArrayList();
                            Iterator idIterator = decr.iterator();
                            while (idIterator.hasNext()) {
                                Object candidate = idIterator.next();
                                if (map.get(Integer.valueOf(((Number) candidate).intValue())) != null) {
                                    matched.add(candidate);
                                }
                            }
                            Collection layouts = new ArrayList(CollectionsKt.collectionSizeOrDefault(matched, 10));
                            Iterator matchedIterator = matched.iterator();
                            while (matchedIterator.hasNext()) {
                                Object target = map.get(Integer.valueOf(((Number) matchedIterator.next()).intValue()));
                                Intrinsics.checkNotNull(target);
                                layouts.add(target);
                            }
                            decrease.addAll(layouts);
                        }
                    }
                    // Added after all four sides are wired, so layoutList follows the cell order
                    // of layoutDtoList, with one entry per cell.
                    layoutInfoDto.layoutList.add(layout);
                }
            }
            // The live field is returned; callers that modify it change what getLayoutList
            // returns.
            return layoutInfoDto.layoutList;
        }
    }

    /**
     * One cell as read from a template's content: its id, its position and size, and, for each
     * side, optional incr and decr lists of other cells' ids.
     */
    public static final class DataBean {
        private BBean bottom;
        private float height;
        /**
         * Ids are matched only within one template; duplicates collapse to one Layout in
         * toLayoutModelList.
         */
        private int id;
        /**
         * Side objects stay null when absent from the JSON; toLayoutModelList then leaves that
         * side's rule untouched.
         */
        private LBean left;
        private RBean right;
        private TBean top;
        private float width;
        /**
         * Copied unchanged into leftRatio; y goes into topRatio, and width and height into
         * widthRatio and heightRatio.
         */
        private float x;
        private float y;

        public final BBean getBottom() {
            return this.bottom;
        }

        public final float getHeight() {
            return this.height;
        }

        public final int getId() {
            return this.id;
        }

        public final LBean getLeft() {
            return this.left;
        }

        public final RBean getRight() {
            return this.right;
        }

        public final TBean getTop() {
            return this.top;
        }

        public final float getWidth() {
            return this.width;
        }

        public final float getX() {
            return this.x;
        }

        public final float getY() {
            return this.y;
        }

        public final void setBottom(BBean bottom) {
            this.bottom = bottom;
        }

        public final void setHeight(float height) {
            this.height = height;
        }

        public final void setId(int id) {
            this.id = id;
        }

        public final void setLeft(LBean left) {
            this.left = left;
        }

        public final void setRight(RBean right) {
            this.right = right;
        }

        public final void setTop(TBean top) {
            this.top = top;
        }

        public final void setWidth(float width) {
            this.width = width;
        }

        public final void setX(float x) {
            this.x = x;
        }

        public final void setY(float y) {
            this.y = y;
        }

        /**
         * BBean, LBean, RBean and TBean have identical fields; each is read from the bottom, left,
         * right or top object of a cell.
         */
        public static final class BBean {
            /**
             * Either list may be null when absent from the JSON, and toLayoutModelList then skips
             * it; the values are ids of other cells in the same template.
             */
            private List<Integer> decr;
            private List<Integer> incr;

            public final List<Integer> getDecr() {
                return this.decr;
            }

            public final List<Integer> getIncr() {
                return this.incr;
            }

            public final void setDecr(List<Integer> decr) {
                this.decr = decr;
            }

            public final void setIncr(List<Integer> incr) {
                this.incr = incr;
            }
        }

        /**
         * Left side; its ids feed onLeftSide in toLayoutModelList.
         */
        public static final class LBean {
            private List<Integer> decr;
            private List<Integer> incr;

            public final List<Integer> getDecr() {
                return this.decr;
            }

            public final List<Integer> getIncr() {
                return this.incr;
            }

            public final void setDecr(List<Integer> decr) {
                this.decr = decr;
            }

            public final void setIncr(List<Integer> incr) {
                this.incr = incr;
            }
        }

        /**
         * Right side; its ids feed onRightSide in toLayoutModelList.
         */
        public static final class RBean {
            private List<Integer> decr;
            private List<Integer> incr;

            public final List<Integer> getDecr() {
                return this.decr;
            }

            public final List<Integer> getIncr() {
                return this.incr;
            }

            public final void setDecr(List<Integer> decr) {
                this.decr = decr;
            }

            public final void setIncr(List<Integer> incr) {
                this.incr = incr;
            }
        }

        /**
         * Top side; its ids feed onTopSide in toLayoutModelList.
         */
        public static final class TBean {
            private List<Integer> decr;
            private List<Integer> incr;

            public final List<Integer> getDecr() {
                return this.decr;
            }

            public final List<Integer> getIncr() {
                return this.incr;
            }

            public final void setDecr(List<Integer> decr) {
                this.decr = decr;
            }

            public final void setIncr(List<Integer> incr) {
                this.incr = incr;
            }
        }
    }
}
