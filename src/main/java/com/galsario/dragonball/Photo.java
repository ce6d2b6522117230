package com.galsario.dragonball;

/**
 * One thumbnail of the grid: its URL and the ids of its category's display (zhanshi) and full
 * picture (realpic) arrays.
 */
public class Photo {
    private String url;
    private int page;
    private int realpic_page;

    /**
     * Fields stay null and 0 until their setters are called.
     */
    public Photo(){

    }
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getRealpic_page() {
        return realpic_page;
    }

    public void setRealpic_page(int realpic_page) {
        this.realpic_page = realpic_page;
    }
}
