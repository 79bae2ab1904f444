/*
 * Describes the photo adjustment menu and tracks the values being edited. MenuInfo pairs a menu
 * type constant with icon and label resources, FilterMenuInfo adds a slider range, and
 * getUpperMenuInfoList builds the list of adjustment entries. EditInfo holds a rotation and four
 * slider values and routes slider progress to the field chosen by currentEditMenu. It reports
 * changes by comparing against the EditInfo it was last seeded from.
 */
package com.lanridex.photoartpic.engine;

import com.lanridex.photoartpic.R;

import java.util.ArrayList;
import java.util.List;

public class EditTools {

    /**
     * The MENU_ constants are the values stored in menuType and in EditInfo.currentEditMenu;
     * selected is a plain flag with no logic here.
     */
    public static class MenuInfo {
        public static final int MENU_BRIGHTNESS = 103;//亮度
        public static final int MENU_CONTRAST = 104;//对比度
        public static final int MENU_SMOOTH = 105;//平滑度
        public static final int MENU_WHITE = 106;//白皙度
        public static final int MENU_VIGNETTE = 107;//暗角 晕影
        public static final int MENU_SATURATION = 108;//饱和度
        public static final int MENU_SHARPEN = 109;//锐化
        public static final int MENU_TEMPERATURE = 110;//色温
        public static final int MENU_BLUR = 111;//模糊

        public int menuType;
        public int drawableResId;
        public int textResId;
        public boolean selected;

        public MenuInfo(int menuType, int drawableResId, int textResId) {
            this.menuType = menuType;
            this.drawableResId = drawableResId;
            this.textResId = textResId;
        }
    }

    public static class FilterMenuInfo extends MenuInfo {
        /**
         * Without explicit values, a slider runs from -100 to 100 and starts at 0.
         */
        public int defaultProgress = 0;
        public int minProgress = -100;
        public int maxProgress = 100;

        public FilterMenuInfo(int menuType, int drawableResId, int textResId) {
            super(menuType, drawableResId, textResId);
        }

        public FilterMenuInfo(int menuType, int drawableResId, int textResId, int defaultProgress, int minProgress, int maxProgress) {
            super(menuType, drawableResId, textResId);
            this.defaultProgress = defaultProgress;
            this.minProgress = minProgress;
            this.maxProgress = maxProgress;
        }
    }

    /**
     * Returns a new list on each call, with six entries in display order; only vignette overrides
     * the range, to 0..100, and the rest keep the -100..100 default.
     */
    public static List<MenuInfo> getUpperMenuInfoList() {
        List<MenuInfo> menuInfoList = new ArrayList<MenuInfo>();

        menuInfoList.add(new FilterMenuInfo(MenuInfo.MENU_BRIGHTNESS, R.drawable.icon1, R.string.photo_adjust_brightness));
        menuInfoList.add(new FilterMenuInfo(MenuInfo.MENU_VIGNETTE, R.drawable.icon2, R.string.photo_adjust_vignette, 0, 0, 100));
        menuInfoList.add(new FilterMenuInfo(MenuInfo.MENU_TEMPERATURE, R.drawable.icon3, R.string.photo_adjust_temperature));
        menuInfoList.add(new FilterMenuInfo(MenuInfo.MENU_SATURATION, R.drawable.icon4, R.string.photo_adjust_saturation));
        menuInfoList.add(new FilterMenuInfo(MenuInfo.MENU_SHARPEN, R.drawable.icon5, R.string.photo_adjust_sharpen));
        menuInfoList.add(new FilterMenuInfo(MenuInfo.MENU_CONTRAST, R.drawable.icon6, R.string.photo_adjust_contrast));
        return menuInfoList;
    }

    /**
     * rotateDegree and the four slider fields are the edit state; defaultEditInfo is the baseline
     * that isModified compares with.
     */
    public static class EditInfo {
        private static final int EDIT_NONE_MENU = 0;
        public int currentEditMenu;
        public int rotateDegree;
        public int brightness;//亮度
        public int contrast;//对比度
        public int smooth;//平滑度
        public int white;//白皙度
        private boolean modified;

        private EditInfo defaultEditInfo;
        private EditInfo lastEditInfo;

        /**
         * Starts at the neutral values from reset and leaves defaultEditInfo null.
         */
        public EditInfo() {
            currentEditMenu = EDIT_NONE_MENU;
            reset();
        }

        public EditInfo(EditInfo editInfo) {
            currentEditMenu = EDIT_NONE_MENU;
            setEditInfo(editInfo);
        }

        /**
         * Puts each slider at 50 and the rotation at 0, and clears the active menu; the modified
         * flag and the baseline are left as they are.
         */
        public void reset() {
            currentEditMenu = EDIT_NONE_MENU;
            rotateDegree = 0;
            brightness = 50;
            contrast = 50;
            smooth = 50;
            white = 50;
        }

        /**
         * Copies the values but keeps a reference to editInfo itself as the baseline, so later
         * changes to that object move what isModified compares with. currentEditMenu is not
         * copied.
         */
        public void setEditInfo(EditInfo editInfo) {
            rotateDegree = editInfo.rotateDegree;
            brightness = editInfo.brightness;
            contrast = editInfo.contrast;
            smooth = editInfo.smooth;
            white = editInfo.white;
            defaultEditInfo = editInfo;
            lastEditInfo = editInfo;
        }

        public void setModified(boolean modified) {
            this.modified = modified;
        }

        /**
         * True when the flag was set or any value differs from the baseline. The flag is checked
         * first, so when it is false the baseline must already have come from setEditInfo or the
         * copy constructor.
         */
        public boolean isModified() {
            return modified || rotateDegree != defaultEditInfo.rotateDegree
                    || brightness != defaultEditInfo.brightness
                    || contrast != defaultEditInfo.contrast
                    || smooth != defaultEditInfo.smooth
                    || white != defaultEditInfo.white;
        }

        /**
         * Writes only to brightness, contrast, smooth or white. Any other menu type, such as
         * vignette or temperature, or no menu at all, leaves the state unchanged, and no range
         * check is made.
         */
        public void setProgress(int progress) {
            switch (currentEditMenu) {
                case MenuInfo.MENU_BRIGHTNESS:
                    brightness = progress;
                    break;
                case MenuInfo.MENU_CONTRAST:
                    contrast = progress;
                    break;
                case MenuInfo.MENU_SMOOTH:
                    smooth = progress;
                    break;
                case MenuInfo.MENU_WHITE:
                    white = progress;
                    break;
            }
        }

        @Override
        public String toString() {
            return "EditInfo{" +
                    "currentEditMenu=" + currentEditMenu +
                    ", rotateDegree=" + rotateDegree +
                    ", brightness=" + brightness +
                    ", contrast=" + contrast +
                    ", smooth=" + smooth +
                    ", white=" + white +
                    '}';
        }
    }
}
