/*
 * Contract for showing a yes/no dialog whose choice is reported through ResultListener.onFinished.
 */
package com.dorralia.gellypop;

public interface YesNoAlertInterface
{
    public static interface ResultListener
    {
        public void onFinished(boolean result);
    }

    public void show(String title, String message, String yesString, String noString, ResultListener listener);
}
