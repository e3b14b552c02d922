package com.welravel.uicommon.cleanableeditview;

/**
 * Callbacks of a form's input rows. {@code position} numbers the rows; 0 is the phone number of
 * {@link CleanableEditView}.
 */
public interface ICommonView {

    /**
     * The row's content became complete ({@code has} true) or not.
     */
    void changeBg(int position, boolean has);

    /**
     * The row gained ({@code hasFocus} true) or lost the focus.
     */
    void changeLineBg(int position, boolean hasFocus);
}
