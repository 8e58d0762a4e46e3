package Globel_Classes;

/** A place of the map: its name, address, link, position and category. */
public class MapItems {
    public String title;
    public String address;
    public String link;
    public String lati;
    public String logi;
    public String category;

    public MapItems(String title, String address, String link, String lati, String logi, String category) {
        this.title = title;
        this.address = address;
        this.link = link;
        this.lati = lati;
        this.logi = logi;
        this.category = category;
    }
}
