/*
 * Holds one camera's key and three image names, all derived from a single idle image name.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget.CameraWidgets;

class VCUCameraItem {
    private String key = "";
    private String idleImg = "";
    private String selectedImg = "";
    private String disabledImg = "";

    public VCUCameraItem(String id, String idleImageName) {
        key = id;
        idleImg = imageNameCorrection(idleImageName);
        // For example, "cam2" becomes "cam2_idle", which gives "cam2_selected" and
        // "cam2_disabled". Note that replace swaps every "idle" in the name, not just the suffix.
        selectedImg = idleImg.replace("idle", "selected");
        disabledImg = idleImg.replace("idle", "disabled");
    }

    private String imageNameCorrection(String idleImageName) {
        // The check looks for "_idle" anywhere in the name, not only at its end.
        if (idleImageName.contains("_idle")) {
            return idleImageName;
        } else {
            return idleImageName + "_idle";
        }
    }

    public String getKey() {
        return key;
    }

    public String getIdleImg() {
        return idleImg;
    }

    public String getSelectedImg() {
        return selectedImg;
    }

    public String getDisabledImg() {
        return disabledImg;
    }
}
