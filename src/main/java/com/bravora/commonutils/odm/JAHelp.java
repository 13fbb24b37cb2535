/*
 * Holds the help pages of the ODM config, filled by Gson when JAODMManager parses the config JSON.
 * Each page keeps its rows as a list of lists of RowsBean. Both bean levels are Serializable, so a
 * page can travel in an Intent or Bundle extra, while JAHelp itself is not.
 */
package com.bravora.commonutils.odm;

import java.io.Serializable;
import java.util.List;

/**
 * The help section of the ODM config: the help pages and their rows.
 */
public class JAHelp {
    /**
     * Null when the config has no help list. JAODMManager.getJaHelp only replaces a null section,
     * so callers must check this list as well.
     */
    private List<HelpsBean> helps;

    public List<HelpsBean> getHelps() {
        return helps;
    }

    /**
     * A help page.
     */
    public static class HelpsBean implements Serializable {
        /**
         * Has no setter and is only read from the config; it is false when the key is missing.
         */
        private boolean hidden;
        private String name;
        private int helpType;
        private int separatorStyle;
        /**
         * The outer list keeps config order, and each inner list is a run of rows; it is null when
         * the page gives none.
         */
        private List<List<RowsBean>> rows;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getHelpType() {
            return helpType;
        }

        public int getSeparatorStyle() {
            return separatorStyle;
        }

        public List<List<RowsBean>> getRows() {
            return rows;
        }

        public void setRows(List<List<RowsBean>> rows) {
            this.rows = rows;
        }
        /**
         * A row of a help page.
         */
        public static class RowsBean implements Serializable {
            private String language;
            private int type;
            private String value;
            /**
             * Text size and colour stay as the unparsed strings the config gives, and are null
             * when absent.
             */
            private String textSize;
            private String textColor;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getTextSize() {
                return textSize;
            }

            public void setTextSize(String textSize) {
                this.textSize = textSize;
            }

            public String getTextColor() {
                return textColor;
            }

            public void setTextColor(String textColor) {
                this.textColor = textColor;
            }
        
            /** The language the row is for (as LanguageUtil names it). */
            public String getLanguage() {
                return language;
            }
}
    
        /** Whether the page is hidden from the help list. */
        public boolean Hidden() {
            return hidden;
        }
}
}
