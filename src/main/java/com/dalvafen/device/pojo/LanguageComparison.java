package com.dalvafen.device.pojo;

/**
 * One row of the language table (assets/language_comparison_table.json): a phone language and
 * the number the device knows that language by (L field of the pairing codes).
 */
public class LanguageComparison {
    private String language;
    private String code;

    public String getLanguage() {
        return language;
    }

    public String getCode() {
        return code;
    }
}
