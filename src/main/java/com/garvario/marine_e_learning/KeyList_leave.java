package com.garvario.marine_e_learning;

public class KeyList_leave {
    String reason = null;
    String status = null;
    String date = null;

    String todate = null;
    String created_date = null;
    String logo = null;

    boolean selected = false;

    KeyList_leave(String reason, String status, String date,
                  String todate, String created_date, String logo, boolean selected) {
        this.reason = reason;
        this.status = status;
        this.date = date;
        this.todate = todate;
        this.created_date = created_date;
        this.logo = logo;
        this.selected = selected;

    }

    public String getdate() {
        return date;
    }

    public void setdate(String date) {
        this.date = date;
    }

    public String gettodate() {
        return todate;
    }

    public void settodate(String todate) {
        this.todate = todate;
    }

    public String getreason() {
        return reason;
    }

    public void

    setreason(String reason) {
        this.reason = reason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }


}
