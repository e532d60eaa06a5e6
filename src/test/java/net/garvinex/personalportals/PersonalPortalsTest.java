/*
 * Drives the plug-in end to end through the stub server's text console and checks what players,
 * signs and the data file show. Every test starts from a fresh server in a temporary folder, where
 * Steve has joined with a fixed UUID, been given 500 and bought two portals, home and mine,
 * leading to each other. The stubs print everything to System.out, which is captured, and run
 * returns only what its own lines printed.
 */
package net.garvinex.personalportals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PersonalPortalsTest {

  /**
   * Fixed so a test can rejoin the same owner, even under another name, and find his portals.
   */
  private static final String STEVE = "00000000-0000-0000-0000-00000000000a";

  @TempDir
  File dir;
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private Bukkit server;
  private String created;

  @BeforeEach
  void enable() throws Exception {
    // Set before the server starts, so output from enabling the plug-in is captured too.
    System.setOut(new PrintStream(out, true, "UTF-8"));
    server = new Bukkit(dir, new Economy());
    server.loadPlugin();
    // Two portals at 100 each: 500 - 2 × 100 = 300, the balance printed last.
    created = run("join Steve " + STEVE, "money Steve 500", "sign Steve world 1 64 1 [Portal]|home|mine|", "sign Steve world 9 64 9 [Portal]|mine|home|", "balance Steve");
  }

  private String run(String... lines) throws Exception {
    // Drops earlier output, so the result holds only what these lines printed.
    out.reset();
    for (String line : lines) {
      server.execute(line);
    }
    return out.toString("UTF-8");
  }

  private YamlConfiguration data() {
    // Read from disk, so checks see only what the plug-in has saved.
    return YamlConfiguration.loadConfiguration(new File(dir, "PersonalPortals/data.yml"));
  }

  private void write(String file, String line) throws Exception {
    // Replaces the whole file with one line; the plug-in sees it only after a reload.
    Files.write(new File(dir, "PersonalPortals/" + file).toPath(), Collections.singleton(line));
  }

  @Test
  void enablesOnlyWithEconomy() throws Exception {
    assertTrue(new File(dir, "PersonalPortals/config.yml").exists() && new File(dir, "PersonalPortals/messages.yml").exists());
    // A second server with no economy, in a folder of its own.
    server = new Bukkit(new File(dir, "none"), null);
    server.loadPlugin();
    // Only the sign's raw text is printed: no charge, no message, no rewriting, so without an
    // economy no sign is handled.
    assertEquals("[sign world 2 64 2] [Portal]|a|b|\n", run("join Steve", "sign Steve world 2 64 2 [Portal]|a|b|"));
  }

  @Test
  void signCreatesPortal() {
    assertTrue(created.contains("[Steve] \u00a7aPortal bought for $100.\n[sign world 1 64 1] \u00a75[Portal]|\u00a7fhome|\u00a77to mine|\u00a78Steve"));
    assertTrue(created.endsWith("Steve has 300.0\n"));
    // Keys are the comma-joined block position, so each field sits under "world,1,64,1".
    assertEquals("home " + STEVE + " mine", data().getString("world,1,64,1.name") + " " + data().getString("world,1,64,1.owner") + " " + data().getString("world,1,64,1.dest_portal"));
  }

  @Test
  void rightClickTeleportsAndLeftClickDoesNothing() throws Exception {
    Player steve = (Player) Bukkit.getOfflinePlayer(UUID.fromString(STEVE));
    steve.teleport(new Location(Bukkit.getWorld("world"), 0, 64, 0, 90, 30));
    // Steve faces 90/30 before the click; he lands on the middle of mine's block, 9.5 64.0 9.5,
    // with that facing kept.
    assertEquals("[Steve] teleported to world 9.5 64.0 9.5 90.0 30.0\n[Steve action bar] \u00a7aFrom home to mine.\n", run("click Steve world 1 64 1"));
    out.reset();
    // Called directly because the console's click always sends a right click.
    server.callEvent(new PlayerInteractEvent(steve, Action.LEFT_CLICK_BLOCK, Bukkit.getWorld("world").getBlockAt(1, 64, 1)));
    assertEquals("", out.toString("UTF-8"));
  }

  @Test
  void breakRefundsAndForgets() throws Exception {
    // Half the price comes back: 300 + 50 = 350.
    assertEquals("[Steve] \u00a7ePortal home to mine gone: $50 back.\nSteve has 350.0\n", run("break Steve world 1 64 1", "balance Steve"));
    assertNull(data().get("world,1,64,1.name"));
  }

  @Test
  void poppedSignIsRefundedSilentlyToOfflineOwnerOnNextTick() throws Exception {
    // A physics update while the sign still stands, then the next tick: the portal must survive.
    server.callEvent(new BlockPhysicsEvent(Bukkit.getWorld("world").getBlockAt(1, 64, 1)));
    server.tick();
    assertEquals("mine", data().getString("world,1,64,1.dest_portal"));
    server.callEvent(new BlockPhysicsEvent(Bukkit.getWorld("world").getBlockAt(1, 64, 1)));
    // Steve is offline when the sign pops, so nothing is printed.
    assertEquals("", run("quit Steve", "pop world 1 64 1"));
    // The refund still reached him: 300 + 50 = 350 once he is back.
    assertTrue(run("join Steve " + STEVE, "balance Steve").endsWith("Steve has 350.0\n"));
    assertNull(data().get("world,1,64,1.name"));
  }

  @Test
  void joinRefreshesSignsAndRefundsVanishedOnes() throws Exception {
    assertTrue(run("quit Steve", "join Alex " + STEVE).contains("[sign world 1 64 1] \u00a75[Portal]|\u00a7fhome|\u00a77to mine|\u00a78Alex"));
    // The sign at 9,64,9 turned to air while he was away, so this join refunds it and tells him.
    assertTrue(run("set world 9 64 9 AIR", "join Alex " + STEVE).startsWith("[Alex] \u00a7ePortal mine to home gone"));
    assertNull(data().get("world,9,64,9.name"));
  }

  @Test
  void userMessagesWinAndMissingOnesComeFromTheJar() throws Exception {
    // The user's file has only portal_created; the self-destination refusal must still come from
    // the jar's copy.
    write("messages.yml", "portal_created: Bought");
    assertTrue(run("reload", "sign Steve world 2 64 2 [Portal]|a|a|", "sign Steve world 3 64 3 [Portal]|b|a|").contains("[Steve] \u00a7cA portal cannot lead to itself.\n[sign world 2 64 2] [Portal]|a|a|\n[Steve] Bought\n"));
  }

  @Test
  void portalsSurviveReload() throws Exception {
    assertTrue(run("reload", "click Steve world 9 64 9").contains("From mine to home."));
  }

  @Test
  void refusals() throws Exception {
    String said = run("sign Steve nether 2 64 2 [Portal]|a|b|", "sign Steve world 2 64 2 [Portal]| |b|", "sign Steve world 2 64 2 [Portal]|a|a|", "sign Steve world 2 64 2 [Portal]|home|b|", "sign Steve world 2 64 2 Portal|a|b|", "money Steve 99", "sign Steve world 2 64 2 [Portal]|a|b|");
    assertEquals("No portals in this world.|Line 2 needs a name, line 3 a destination.|A portal cannot lead to itself.|"
        + "You already have a portal named home.|You cannot afford a portal.|", said.replaceAll("\\[sign.*\n|\\[Steve\\] \u00a7c", "").replace('\n', '|'));
  }

  @Test
  void blacklistInvertsWorldList() throws Exception {
    // Blacklist turns the same world list into the worlds that refuse portals: world now refuses,
    // nether accepts.
    write("config.yml", "world_list_type: blacklist");
    assertTrue(run("reload", "sign Steve world 2 64 2 [Portal]|a|b|").contains("No portals"));
    assertTrue(run("sign Steve nether 2 64 2 [Portal]|a|b|").contains("bought"));
  }

  @Test
  void namesAndDestinationsBelongToTheirOwner() throws Exception {
    // Alex may name a portal home like Steve's; the destination away is not checked on purchase,
    // only when clicked.
    String said = run("join Alex", "money Alex 500", "sign Alex world 2 64 2 [Portal]|home|away|", "click Alex world 2 64 2");
    assertTrue(said.contains("[Alex] \u00a7aPortal bought") && said.endsWith("[Alex] \u00a7cNo such destination portal.\n"));
  }
}
