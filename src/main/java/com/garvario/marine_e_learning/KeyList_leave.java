/*
 * Holds one notice's text fields and a selection flag, all set together by the constructor. The
 * strings have getters and setters, while the flag is reachable only as a package-private field.
 */
package com.garvario.marine_e_learning;

public class KeyList_leave {
    String id = null;
    String title = null;
    String image = null;

    String publisher = null;
    String created_date = null;
    String publisher_image = null;

    /**
     * Defaults to false, but the constructor always overwrites it with its argument.
     */
    boolean selected = false;

    /**
     * Package-private, so only classes in this package can create instances. Each argument is
     * stored as given, nulls included.
     */
    KeyList_leave(String id, String title, String image,
                  String publisher, String created_date, String publisher_image, boolean selected) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.publisher = publisher;
        this.created_date = created_date;
        this.publisher_image = publisher_image;
        this.selected = selected;

    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getId() {
        return id;
    }

    public void

    setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getPublisher_image() {
        return publisher_image;
    }

    public void setPublisher_image(String publisher_image) {
        this.publisher_image = publisher_image;
    }


}
