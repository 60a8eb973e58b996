/*
 * Holds the fields of an update or notice message that MessageDialog reads, with a getter and
 * setter for each field and a multi-line toString for logs.
 */
package com.zenvenex.facebook;

public class MessageDialogContainer {

    private double versionCode;
    private boolean isUpdateAvailable;
    /**
     * MessageDialog hides Cancel when this is true and lets an outside touch cancel the dialog,
     * which finishes the activity.
     */
    private boolean isRequireUpdate;
    /**
     * Opened by the dialog's action button when not empty; it must not be null by the time that
     * button is tapped.
     */
    private String updateURL;
    private String updateMessageTitle;
    private String updateMessage;
    /**
     * Used as the action button's label.
     */
    private String updateButtonText;
    private boolean isShowToAll;

    public double getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(double versionCode) {
        this.versionCode = versionCode;
    }

    public boolean isUpdateAvailable() {
        return isUpdateAvailable;
    }

    public void setUpdateAvailable(boolean updateAvailable) {
        isUpdateAvailable = updateAvailable;
    }

    public boolean isRequireUpdate() {
        return isRequireUpdate;
    }

    public void setRequireUpdate(boolean requireUpdate) {
        isRequireUpdate = requireUpdate;
    }

    public String getUpdateURL() {
        return updateURL;
    }

    public void setUpdateURL(String updateURL) {
        this.updateURL = updateURL;
    }

    public String getUpdateMessageTitle() {
        return updateMessageTitle;
    }

    public void setUpdateMessageTitle(String updateMessageTitle) {
        this.updateMessageTitle = updateMessageTitle;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public void setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
    }

    public String getUpdateButtonText() {
        return updateButtonText;
    }

    public void setUpdateButtonText(String updateButtonText) {
        this.updateButtonText = updateButtonText;
    }

    public boolean isShowToAll() {
        return isShowToAll;
    }

    public void setShowToAll(boolean showToAll) {
        isShowToAll = showToAll;
    }

    @Override
    public String toString() {
        // Each field after the first goes on its own line after "\n "; null strings print as
        // "null".
        return "Version : " + versionCode + "\n Is Update Available : " + isUpdateAvailable + "\n Is Require Update : "
                + isRequireUpdate + "\n Update Url : " + updateURL + "\n Update Message Title : " + updateMessageTitle + "\n Update Message : " + updateMessage + "\n Update Button Text : " + updateButtonText + "\n Is Show To All : " + isShowToAll;
    }
}
