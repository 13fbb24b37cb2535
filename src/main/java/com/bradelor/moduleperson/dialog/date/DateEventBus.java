package com.bradelor.moduleperson.dialog.date;

/**
 * Carries day taps from the month pages ({@link DateFragment}) to the dialog that shows them,
 * which registers itself as the one selection listener.
 */
public final class DateEventBus {

    private static final DateEventBus INSTANCE = new DateEventBus();

    private DateSelectionListener selectionListener;

    private DateEventBus() {
    }

    public static DateEventBus getInstance() {
        return INSTANCE;
    }

    public DateSelectionListener getSelectionListener() {
        return selectionListener;
    }

    public void setSelectionListener(DateSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }
}
