// Stand-in of the Bukkit API, not Bukkit.
package org.bukkit;

public class Location {
    private final String place;

    public Location(String place) {
        this.place = place;
    }

    @Override
    public String toString() {
        return place;
    }
}
