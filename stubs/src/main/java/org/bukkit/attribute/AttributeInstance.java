// Stand-in of the Bukkit API, not Bukkit.
package org.bukkit.attribute;

public interface AttributeInstance {
    double getValue();
    void setBaseValue(double value);
}
