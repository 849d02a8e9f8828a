/*
 * Holds one history row's strings, written through setters and read by CustomAdapter.
 * CustomAdapter compares eta with visto, CompanyName and Url to pick the row's icon and colours.
 */
package com.wellanex.trisversus;

public class ListModel {

    /**
     * Every field starts empty, so a getter returns null only after its setter was passed null.
     */
    private String CompanyName = "";
    private String Image = "";
    private String Url = "";
    private String id = "";
    /**
     * In CustomAdapter, "nessuno" greys the row out; any other value not equal to eta shows the
     * skull.
     */
    private String visto = "";
    private String imgtemp = "";
    private String eta = "";

    /*********** Set Methods ******************/
    public void setCompanyName(String CompanyName) {
        this.CompanyName = CompanyName;
    }

    public void setEta(String eta) {
        this.eta = eta;
    }

    public void setImage(String Image) {
        this.Image = Image;
    }

    public void setimgtemp(String imgtemp) {
        this.imgtemp = imgtemp;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVisto(String visto) {
        this.visto = visto;
    }
    /*********** Get Methods ****************/
    public String getCompanyName() {
        return this.CompanyName;
    }

    public String getImage() {
        return this.Image;
    }

    public String getUrl() {
        return this.Url;
    }

    public String getId() {
        return this.id;
    }

    public String getVisto() {
        return this.visto;
    }

    public String getimgtemp() {
        return this.imgtemp;
    }

    public String getEta() {
        return this.eta;
    }

}
