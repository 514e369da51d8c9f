// Stand-in of the Bukkit API, not Bukkit.
package org.bukkit;

import java.util.Date;

public interface BanList {
    enum Type { NAME }

    boolean isBanned(String target);
    void pardon(String target);
    BanEntry addBan(String target, String reason, Date expires, String source);
}
