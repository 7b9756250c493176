/*
 * Handles the /spielzeit command for player senders. With no arguments it adds the caller's
 * running session through SpielzeitAPI, then reports the caller's total and daily average. With
 * one name it shows another online player's total. With four arguments it adds or removes time.
 * With three it moves a record to another name or sets its first-login date. Permission
 * spielzeit.other gates lookups and spielzeit.edit gates every change. Changes go through
 * SpielzeitAPI, or for transfer straight into Zeitarchiv.yml, whose sections are keyed by
 * lowercased player name, so the case of a typed name does not matter.
 */
package me.setes;

import java.io.File;
import java.io.IOException;
import java.time.DateTimeException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Cmd implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Console and command-block senders skip every branch and reach the final return, since
        // all branches need a Player for messages and permission checks.
        if(sender instanceof Player) {
            Player player = (Player)sender;
            if(label.equalsIgnoreCase("spielzeit")) {
                if(args.length == 0) {
                    //Zeitarchiv
                    File file = new File("plugins/GMSpielzeit/Zeitarchiv.yml");
                    FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
                    // Adding the running session first moves LastUpdate to now, so the total read
                    // next includes the current session and the later quit only adds time from
                    // this point on.
                    SpielzeitAPI.updateSpielzeit(player);
                    Duration spielzeit = SpielzeitAPI.getSpielzeit(player);
                    player.sendMessage("§6 " + player.getName() + SpielzeitAPI.getSpielzeitText(spielzeit));
                    // FirstLogin is written on join as a LocalDateTime string; requireNonNull
                    // turns a missing entry into a NullPointerException here rather than inside
                    // parse.
                    player.sendMessage("§6 Du spielst ca. " + SpielzeitAPI.getDurchschnittSpielzeit(LocalDateTime.parse(Objects.requireNonNull(cfg.getString(player.getName().toLowerCase() + ".FirstLogin"))), spielzeit));
                } else if (args.length == 4){
                    // Expected form is add <player> <unit> <amount> with unit tage, stunden or
                    // minuten; any other unit or a non-numeric amount is answered with the usage text.
                    if(args[0].equalsIgnoreCase("add")) {
                        if(player.hasPermission("spielzeit.edit")) {
                            // Bukkit.getPlayer finds only online players.
                            Player target = Bukkit.getPlayer(args[1]);
                            if(target == null) {
                                player.sendMessage("§cPlayer existiert nicht.");
                                return false;
                            }
                            Integer amount = editAmount(player, args);
                            if(amount == null) {
                                return false;
                            }
                            SpielzeitAPI.addSpielzeit(target, amount, args[2].toLowerCase());
                            player.sendMessage("§6Es wurden " + args[3] + " " + args[2] + " hinzugefügt.");
                        } else {
                            player.sendMessage("§cDu hast die Berechtigung dafür nicht.");
                        }
                    } else if (args[0].equalsIgnoreCase("remove")) {
                        if(player.hasPermission("spielzeit.edit")) {
                            // The same online-player, unit and amount rules as for add apply here.
                            Player target = Bukkit.getPlayer(args[1]);
                            if(target == null) {
                                player.sendMessage("§cPlayer existiert nicht.");
                                return false;
                            }
                            Integer amount = editAmount(player, args);
                            if(amount == null) {
                                return false;
                            }
                            // Subtraction has no lower bound, so the stored total can become
                            // negative.
                            SpielzeitAPI.removeSpielzeit(target, amount, args[2].toLowerCase());
                            player.sendMessage("§6Es wurden " + args[3] + " " + args[2] + " entfernt.");
                        } else {
                            player.sendMessage("§cDu hast die Berechtigung dafür nicht.");
                        }
                    }
                } else if(args.length == 1) {
                    if(player.hasPermission("spielzeit.other")) {
                        // The words add and remove given alone are taken as an incomplete edit
                        // command rather than as a player name.
                        if(!args[0].equalsIgnoreCase("add") && !args[0].equalsIgnoreCase("remove")) {
                            try {
                                Player target = Bukkit.getPlayer(args[0]);
                                assert target != null;
                                // For an offline name target is null, and getSpielzeit throws a
                                // NullPointerException on target.getName(), which the catch turns
                                // into the not-found message. An online player without a record
                                // also ends there, because Duration.parse receives null.
                                Duration spielzeit = SpielzeitAPI.getSpielzeit(target);
                                player.sendMessage("§6 " + target.getName().toLowerCase() + SpielzeitAPI.getSpielzeitText(spielzeit));
                            } catch (NullPointerException n) {
                                player.sendMessage("§cPlayer existiert nicht.");
                            }
                        } else {
                            player.sendMessage("§cBitte benutze /spielzeit [add/remove] [Playername] [Tage/Stunden/Minuten] [Anzahl] um Spielzeit hinzuzufügen oder zu entfernen.");
                        }
                    } else {
                        player.sendMessage("§cDu hast die Berechtigung dafür nicht.");
                    }
                } else if (args.length == 3){
                    if(args[0].equalsIgnoreCase("transfer")) {
                        if(player.hasPermission("spielzeit.edit")) {
                            String oldPlayer = args[1];
                            String newPlayer = args[2];
                            File file = new File("plugins/GMSpielzeit/Zeitarchiv.yml");
                            FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
                            //Uhrzeit von altem Account in neuem Account kopieren
                            if(cfg.contains(oldPlayer.toLowerCase())) {
                                // All three values are copied before the old section is removed,
                                // because setting that path to null deletes its LastUpdate,
                                // insgesamt and FirstLogin together. Values already stored under
                                // the new name are overwritten, and offline names work because
                                // only the file is used.
                                cfg.set(newPlayer.toLowerCase() + ".LastUpdate", cfg.getString(oldPlayer.toLowerCase() + ".LastUpdate"));

                                cfg.set(newPlayer.toLowerCase() + ".insgesamt", cfg.getString(oldPlayer.toLowerCase() + ".insgesamt"));

                                cfg.set(newPlayer.toLowerCase() + ".FirstLogin", cfg.getString(oldPlayer.toLowerCase() + ".FirstLogin"));

                                //alte Uhr für den ursprünglichen Namen löschen
                                cfg.set(oldPlayer.toLowerCase(), null);
                                try {
                                    cfg.save(file);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                player.sendMessage("§cEs gibt keine Aufzeichungen zum Spieler §b" + oldPlayer + "§c.");
                            }
                        }
                    } else if (args[0].equalsIgnoreCase("setFirstLogin") && player.hasPermission("spielzeit.edit")){
                        try {
                            Player target = Bukkit.getPlayer(args[1]);
                            // A null target makes setFirstLogin throw on getName(), which gives
                            // the no-records message. A date without three dot-separated parts,
                            // with a non-numeric part, or with an impossible day or month lands in
                            // the second catch.
                            SpielzeitAPI.setFirstLogin(target, args[2]);
                        } catch (NullPointerException | IOException n) {
                            player.sendMessage("§cEs gibt keine Aufzeichungen zum Spieler §b" + args[1] + "§c.");
                        } catch (ArrayIndexOutOfBoundsException | NumberFormatException | DateTimeException d) {
                            player.sendMessage("§cBitte gib das Datum in der Form TT.MM.JJJJ an.");
                        }
                    }
                }
            }
        }
        // Every path returns false, which Bukkit takes as a failed command and answers with the
        // usage registered for it.
        return false;
    }

    // The amount of add/remove, or null after the usage text when the unit is not tage, stunden or
    // minuten or the amount is not a number.
    private static Integer editAmount(Player player, String[] args) {
        try {
            // matches needs the whole word, so Stunden passes after lowercasing but Stunde does
            // not. For example, args add, name, Stunden, 3 give 3, while Wochen or an amount of
            // drei lead to null.
            if(args[2].toLowerCase().matches("tage|stunden|minuten")) {
                return Integer.parseInt(args[3]);
            }
        } catch (NumberFormatException ignored) {
        }
        player.sendMessage("§cBitte benutze /spielzeit [add/remove] [Playername] [Tage/Stunden/Minuten] [Anzahl] um Spielzeit hinzuzufügen oder zu entfernen.");
        return null;
    }
}
