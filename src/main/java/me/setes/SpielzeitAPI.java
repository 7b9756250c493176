/*
 * Stores and formats play time kept in Zeitarchiv.yml, with one section per lowercased player
 * name. Each section holds LastUpdate and FirstLogin as LocalDateTime strings and insgesamt as an
 * ISO-8601 Duration string. Each writing method reloads the file, changes one section and saves it
 * straight away, so no state stays in memory and every call sees earlier writes. Methods that
 * parse stored values expect the section created on join; a missing value reaches parse as null
 * and throws. The formatting methods split a Duration into whole days, hours and minutes.
 */
package me.setes;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.regex.Pattern;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class SpielzeitAPI {

    // Update Spielzeit
    public static void updateSpielzeit(Player player) {
        //Zeitarchiv
        File file = new File("plugins/GMSpielzeit/Zeitarchiv.yml");
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        //LocalDateTime erstellen
        LocalDateTime time = LocalDateTime.now();
        //Differenz zur letzten Erfassung feststellen
        Duration duration = Duration.between(LocalDateTime.parse(cfg.getString(player.getName().toLowerCase() + ".LastUpdate")), time);
        //Update der Uhrzeit
        cfg.set(player.getName().toLowerCase() + ".LastUpdate", time.toString());

        //Alte Spielerzeit einlesen und auf hinzufügen
        String oldtime = (String) cfg.get(player.getName().toLowerCase() + ".insgesamt");
        Duration oldDur = Duration.parse(oldtime);
        duration = duration.plus(oldDur);

        //Neue Spielzeit eintragen
        cfg.set(player.getName().toLowerCase() + ".insgesamt", duration.toString());

        //Speichern
        try {
            cfg.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Duration getSpielzeit(Player player) {
        //Zeitarchiv
        File file = new File("plugins/GMSpielzeit/Zeitarchiv.yml");
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);

        //Spielzeit abrufen
        String time = (String) cfg.get(player.getName().toLowerCase() + ".insgesamt");
        return Duration.parse(time);
    }

    /**
     * Duration treats a day as exactly 24 hours, so 2 tage adds PT48H. An unrecognized unit leaves
     * the file untouched and raises no error.
     */
    public static void addSpielzeit(Player player, long amount, String unit) {
        //Zeitarchiv
        File file = new File("plugins/GMSpielzeit/Zeitarchiv.yml");
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);

        //Alte Spielzeit einlesen und auf hinzufügen
        String oldtime = (String) cfg.get(player.getName().toLowerCase() + ".insgesamt");
        Duration oldDur = Duration.parse(oldtime);

        //eintragen
        if(unit.equalsIgnoreCase("tage")) {
            cfg.set(player.getName().toLowerCase() + ".insgesamt", oldDur.plusDays(amount).toString());
            //Speichern
            try {
                cfg.save(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (unit.equalsIgnoreCase("stunden")) {
            cfg.set(player.getName().toLowerCase() + ".insgesamt", oldDur.plusHours(amount).toString());
            //Speichern
            try {
                cfg.save(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (unit.equalsIgnoreCase("minuten")) {
            cfg.set(player.getName().toLowerCase() + ".insgesamt", oldDur.plusMinutes(amount).toString());
            //Speichern
            try {
                cfg.save(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: PT1H minus 2 stunden is stored as PT-1H, since nothing keeps the total at or above
     * zero.
     */
    public static void removeSpielzeit(Player player, int amount, String unit) {
        //Zeitarchiv
        File file = new File("plugins/GMSpielzeit/Zeitarchiv.yml");
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);

        //Alte Spielzeit einlesen
        String oldtime = (String) cfg.get(player.getName().toLowerCase() + ".insgesamt");
        Duration oldDur = Duration.parse(oldtime);

        //eintragen
        if(unit.equalsIgnoreCase("tage")) {
            cfg.set(player.getName().toLowerCase() + ".insgesamt", oldDur.minusDays(amount).toString());
            //Speichern
            try {
                cfg.save(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (unit.equalsIgnoreCase("stunden")) {
            cfg.set(player.getName().toLowerCase() + ".insgesamt", oldDur.minusHours(amount).toString());
            //Speichern
            try {
                cfg.save(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (unit.equalsIgnoreCase("minuten")) {
            cfg.set(player.getName().toLowerCase() + ".insgesamt", oldDur.minusMinutes(amount).toString());
            //Speichern
            try {
                cfg.save(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //Setzt neuen FirstLogin (Format TT.MM.JJJJ)
    public static void setFirstLogin(Player player, String FirstLoginString) throws IOException {
        File file = new File("plugins/GMSpielzeit/Zeitarchiv.yml");
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        // split takes a regex, so the dot is quoted; an unquoted dot would match every character
        // and leave no parts.
        String[] firstloginStringA = FirstLoginString.split(Pattern.quote("."));
        // The parts are day, month and year, reversed into LocalDateTime.of at midnight, and any
        // parts after the third are ignored. Fewer than three parts, a non-number or an impossible
        // date all throw, and Cmd turns each into the format hint.
        LocalDateTime firstLogin = LocalDateTime.of(Integer.parseInt(firstloginStringA[2]), Integer.parseInt(firstloginStringA[1]), Integer.parseInt(firstloginStringA[0]), 0, 0);
        cfg.set(player.getName().toLowerCase() + ".FirstLogin", firstLogin.toString());
        // The IOException from save goes to the caller instead of being printed.
        cfg.save(file);
    }

    //Formatierter Text zurückgeben
    public static String getSpielzeitText(Duration dur) {
        // Example: 93784 seconds give 1 day (86400), then 2 hours from the remaining 7384, then 3
        // minutes from 184; the last 4 seconds are dropped.
        long sec = dur.getSeconds();

        int day = (int)(sec / 86400);
        int minusSec = day * 86400;
        sec -= minusSec;
        int hour = (int)(sec / 3600);
        minusSec = hour * 3600;
        sec -= minusSec;
        int minuten = (int)(sec / 60);
        minusSec = minuten * 60;
        sec -= minusSec;

        // The text starts with s because it is appended directly after a player name; §2 is the
        // dark green color code.
        return "s Spielzeit insgesamt: §2" + day + " Tage " + hour + " Stunden " + minuten + " Minuten";
    }

    //eine Einheit aus der Spielzeit rausgeben
    public static Integer getSpielzeitUnit(Duration dur, String unit) {
        long sec = dur.getSeconds();

        int day = (int)(sec / 86400);
        int minusSec = day * 86400;
        sec -= minusSec;
        int hour = (int)(sec / 3600);
        minusSec = hour * 3600;
        sec -= minusSec;
        int minuten = (int)(sec / 60);
        minusSec = minuten * 60;
        sec -= minusSec;

        if(unit.equalsIgnoreCase("tage")) {
            return day;
        } else if (unit.equalsIgnoreCase("stunden")) {
            return hour;
        } else if (unit.equalsIgnoreCase("minuten")) {
            return minuten;
        } else {
            return null;
        }
    }

    //Durchschnittliche Spielzeit pro Tag rausfinden
    public static String getDurchschnittSpielzeit(LocalDateTime firstLogin, Duration spielzeit) {
        Duration firstLoginDur = Duration.between(firstLogin, LocalDateTime.now());
        // toHours truncates, so the total's minutes are lost. Example: PT25H30M over 10 days since
        // first login gives 25 / 10 = 2.5, shown as 2 hours and 30 minutes.
        double sz = spielzeit.toHours();
        // At least one day, so that the first day does not divide by 0.
        double fld = Math.max(1, firstLoginDur.toDays());
        double hpd = sz / fld;
        int hours = (int) hpd;

        // The fractional hour becomes minutes and is truncated, so 0.75 hours gives 45.
        double minDouble = ((hpd - hours) * 60);
        int min = (int) minDouble;

        return "§2" + hours + "§6 Stunden und §2" + min + "§6 Minuten am Tag.";
    }
}
