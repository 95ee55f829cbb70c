/*
 * Builds the settings screen as one scrolling Compose column laid over a gradient background with
 * two blurred decorative glows. The audio, vibration and notification switches start from the
 * app's save manager and, when flipped, update their local state and write the stored preference;
 * the notification switch also re-runs the daily reminder. The theme chips write the chosen mode
 * straight to the save manager and read it back to decide which chip is highlighted. The account
 * card ties local state to PlayerSyncManager: its syncing, error and notice flows drive a status
 * line, and the shown recovery code is re-read after syncs, restores and rotations. SettingsRow
 * and ThemeChoiceChip are the shared row and chip pieces the screen is built from.
 */
package ui.shop

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.JoyTheme
import ir.cyvinex.blockboom.BlockBoomApp
import ir.cyvinex.blockboom.R
import ir.cyvinex.blockboom.data.DailyReminder
import ir.cyvinex.blockboom.data.PlayerSyncManager
import ir.cyvinex.blockboom.data.ThemeMode
import kotlinx.coroutines.delay
import ui.components.AppIconView
import ui.components.ButtonSize
import ui.components.IconKind
import ui.components.neonButton

/**
 * Recomposes as the collected sync flows and local toggles change; the caller leaves the screen
 * through onBack, which the bottom button calls directly.
 */
@Composable
fun SettingsScreen(onBack: () -> Unit, onDismiss: (() -> Unit)?) {
  val n = JoyTheme.joyThemeColors()
  val context = LocalContext.current
  // The cast throws ClassCastException if the application object is not a BlockBoomApp, so this
  // screen only runs inside that app.
  val app = context.applicationContext as BlockBoomApp
  val saveManager = app.saveManager()
  val soundManager = app.soundManager

  // Opens the project's GitHub page.
  val openGithub = {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://github.com/sample-dev")))
  }

  // rememberSaveable reads the stored flag only on first composition and keeps the value across
  // configuration changes; a change to the stored flag made elsewhere is not picked up while the
  // screen stays composed.
  var musicOn by rememberSaveable {
    mutableStateOf(saveManager.musicEnabled)
  }
  var soundOn by rememberSaveable {
    mutableStateOf(saveManager.soundEnabled)
  }
  var vibOn by rememberSaveable {
    mutableStateOf(saveManager.vibrationEnabled)
  }
  var notifOn by rememberSaveable {
    mutableStateOf(saveManager.notificationsEnabled)
  }
  // Saveable, so text the player has typed survives rotation.
  var restoreInput by rememberSaveable { mutableStateOf("") }

  // Player account / recovery-code sync state.
  var recoveryCode by remember { mutableStateOf(PlayerSyncManager.recoveryCode()) }
  // Plain remember, so the label goes back to the dash on recreation until the effect below sees
  // syncing as false, which on an idle screen is immediately.
  var lastSyncText by remember { mutableStateOf("—") }
  // collectAsState subscribes to the manager's flows; each new value recomposes the screen and
  // re-keys the effects that use it.
  val syncing by PlayerSyncManager.syncing.collectAsState()
  val lastError by PlayerSyncManager.lastError.collectAsState()
  val syncNotice by PlayerSyncManager.notice.collectAsState()
  // Keyed on the notice itself, so a new notice cancels the running timer and starts a fresh 4000
  // ms wait; a notice is cleared 4 s after it last changed, and a null notice starts no timer.
  LaunchedEffect(syncNotice) {
    if (syncNotice != null) {
      delay(4000)
      PlayerSyncManager.consumeNotice()
    }
  }

  // Runs on first composition and on every change of syncing; whenever syncing is false it sets
  // the fixed label, so it fires both when a sync finishes and when the screen opens with no sync
  // running.
  LaunchedEffect(syncing) { if (!syncing) lastSyncText = "به\u200cروز شد" }

  // Asks for an immediate sync with force = true; progress and outcome come back only through the
  // syncing, lastError and notice flows.
  val syncNow = { PlayerSyncManager.syncNow(force = true) }
  // Copies whatever code state holds at tap time under the clip label "recovery code"; a blank
  // code is copied as an empty string.
  val copyCode = {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("recovery code", recoveryCode))
  }
  // Re-reads the manager rather than computing anything, so every caller sees the manager's
  // current code.
  val refreshCode = { recoveryCode = PlayerSyncManager.recoveryCode() }
  // A sync that registers this device brings its first recovery code.
  LaunchedEffect(syncing) { if (!syncing) refreshCode() }
  // The code is re-read once recover calls back, so the display shows whatever
  // PlayerSyncManager holds at that moment. The input is passed as typed, blank or not, and is not
  // cleared afterwards.
  val restoreFromCode = {
    PlayerSyncManager.recover(restoreInput) { refreshCode() }
    recoveryCode = PlayerSyncManager.recoveryCode()
  }
  // A new code shows once the server has handed it out; on failure the old one stays.
  val rotateCode = { PlayerSyncManager.rotateRecoveryCode { refreshCode() } }

  // Children stack in order, so the two glows draw first and the scrolling column, declared last,
  // sits on top of them.
  Box(
    modifier = Modifier
        .fillMaxSize()
        .background(n.gradientBackground),
    contentAlignment = Alignment.TopStart
  ) {
    // Decorative glow pinned top-end: 240 dp box, 40 dp top padding, shifted 40 dp left, then
    // blurred by 46 dp so the 10% emerald rounded fill becomes a soft halo.
    Box(
      modifier = Modifier
          .size(240.dp)
          .align(Alignment.TopEnd)
          .padding(top = 40.dp)
          .offset(x = (-40).dp, y = 0.dp)
          .blur(46.dp)
          .background(n.emerald.copy(alpha = 0.10f), RoundedCornerShape(120.dp))
    )
    // Second glow at bottom-start, 200 dp with 80 dp bottom padding and a 30 dp left shift,
    // blurred 40 dp over an 8% sky fill.
    Box(
      modifier = Modifier
          .size(200.dp)
          .align(Alignment.BottomStart)
          .padding(bottom = 80.dp)
          .offset(x = (-30).dp, y = 0.dp)
          .blur(40.dp)
          .background(n.sky.copy(alpha = 0.08f), RoundedCornerShape(100.dp))
    )

    // verticalScroll comes before padding, so the 20 dp padding is part of the scrolled content
    // and scrolls away with it instead of staying fixed.
    Column(
      modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
      horizontalAlignment = Alignment.Start
    ) {
      // Header: a 44 dp rounded badge beside the title and subtitle, spaced 12 dp apart.
      Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(
          modifier = Modifier.size(44.dp)
              .clip(RoundedCornerShape(12.dp))
              .background(n.surface)
              .border(1.dp, n.cardBorder, RoundedCornerShape(12.dp)),
          contentAlignment = Alignment.Center
        ) {
          Text(
            "⚙️", fontSize = 22.sp
          )
        }
        Column {
          Text(
            stringResource(R.string.settings), style = MaterialTheme.typography.headlineMedium.copy(
              color = n.textPrimary, fontWeight = FontWeight.Black
            )
          )
          Text(
            stringResource(R.string.settings_subtitle), style = MaterialTheme.typography.bodySmall.copy(
              color = n.textMuted
            )
          )
        }
      }

      Spacer(Modifier.height(22.dp))
      // Audio card; in each row callback local state is set first so the switch moves at once,
      // then the preference is written.
      Box(
        modifier = Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(n.surface)
            .border(1.dp, n.cardBorder, RoundedCornerShape(20.dp))
            .shadow(10.dp, RoundedCornerShape(20.dp), ambientColor = n.shadow, spotColor = n.shadow)
            .padding(16.dp)
      ) {
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
          Text(
            "🔊  صدا و موسیقی", style = MaterialTheme.typography.titleSmall.copy(
              color = n.amber, fontWeight = FontWeight.Black, letterSpacing = 0.6.sp
            )
          )
          Spacer(Modifier.height(6.dp))
          // Music goes through soundManager.setMusicEnabled instead of a direct saveManager write
          // like the other three rows.
          SettingsRow(stringResource(R.string.music), "🎵", musicOn, {
            musicOn = it
            soundManager.setMusicEnabled(it)
          }, IconKind.NOTE)
          SettingsRow(stringResource(R.string.sound), "🔔", soundOn, {
            soundOn = it
            saveManager.soundEnabled = it
          }, IconKind.SPEAKER)
          SettingsRow(stringResource(R.string.vibration), "📳", vibOn, {
            vibOn = it
            saveManager.vibrationEnabled = it
          }, IconKind.VIBRATE)
          // The flag is stored before DailyReminder.sync is called, so sync sees the new value if
          // it reads it from the save manager it is given.
          SettingsRow(stringResource(R.string.notifications), "🔔", notifOn, {
            notifOn = it
            saveManager.notificationsEnabled = it
            DailyReminder.sync(context, saveManager)
          }, IconKind.BELL)
        }
      }

      // ── Appearance (Light / Dark / Auto) ──
      Spacer(Modifier.height(14.dp))
      Box(
        modifier = Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(n.surface)
            .border(1.dp, n.cardBorder, RoundedCornerShape(20.dp))
            .shadow(10.dp, RoundedCornerShape(20.dp), ambientColor = n.shadow, spotColor = n.shadow)
            .padding(16.dp)
      ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
          Text(
            stringResource(R.string.settings_appearance_title), style = MaterialTheme.typography.titleSmall.copy(
              color = n.amber, fontWeight = FontWeight.Black, letterSpacing = 0.6.sp
            )
          )
          Text(
            stringResource(R.string.settings_appearance_desc),
            style = MaterialTheme.typography.bodySmall.copy(color = n.textMuted)
          )
          // Weights 1, 1 and 1.2 split the width left after the two 8 dp gaps: out of 3.2 total,
          // light and dark each get about 31% and auto gets 37.5%.
          Row(
            modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top
          ) {
            // selected is derived from the stored theme mode, not from local state, so which chip
            // is highlighted follows whatever setThemeMode stored.
            ThemeChoiceChip(
              title = stringResource(R.string.theme_light),
              emoji = "☀️",
              selected = saveManager.themeMode == ThemeMode.LIGHT,
              onClick = { saveManager.setThemeMode(ThemeMode.LIGHT) },
              modifier = Modifier.weight(1f)
            )
            ThemeChoiceChip(
              title = stringResource(R.string.theme_dark),
              emoji = "🌙",
              selected = saveManager.themeMode == ThemeMode.DARK,
              onClick = { saveManager.setThemeMode(ThemeMode.DARK) },
              modifier = Modifier.weight(1f)
            )
            ThemeChoiceChip(
              title = stringResource(R.string.theme_auto),
              emoji = "📱",
              selected = saveManager.themeMode == ThemeMode.AUTO,
              onClick = { saveManager.setThemeMode(ThemeMode.AUTO) },
              modifier = Modifier.weight(1.2f)
            )
          }
        }
      }

      // ── Account & sync ──
      Spacer(Modifier.height(14.dp))
      Box(
        modifier = Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(n.surface)
            .border(1.dp, n.cardBorder, RoundedCornerShape(22.dp))
            .shadow(10.dp, RoundedCornerShape(22.dp), ambientColor = n.shadow, spotColor = n.shadow)
            .padding(16.dp)
      ) {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
          Text(
            "👤 حساب و بازیابی", style = MaterialTheme.typography.titleSmall.copy(
              color = n.textPrimary, fontWeight = FontWeight.Black, letterSpacing = 0.6.sp
            )
          )
          Text(
            "با حساب سرور، پیشرفت تو در نصب جدید و گوشی دیگر حفظ می\u200cشود. امروز همه\u0654 بازیکنی که بازی می\u200cکند روی سرور ثبت می\u200cشود.",
            style = MaterialTheme.typography.bodySmall.copy(color = n.textMuted)
          )

          // Free single-line text with no validation here; the typed value goes to recover
          // unchanged.
          OutlinedTextField(
            value = restoreInput, onValueChange = { restoreInput = it }, modifier = Modifier.fillMaxWidth(),
            label = { Text("کد بازیابی") }, singleLine = true, shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
              focusedTextColor = n.textPrimary, unfocusedTextColor = n.textPrimary,
              focusedBorderColor = n.sky, unfocusedBorderColor = n.cardBorder,
              focusedLabelColor = n.sky, unfocusedLabelColor = n.textMuted
            )
          )
          // restoreFromCode is passed positionally as the click handler.
          neonButton(
            "بازیابی از کد", restoreFromCode, modifier = Modifier.fillMaxWidth(),
            color = n.sky, textColor = Color.White, size = ButtonSize.Small
          )

          Row(
            modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically
          ) {
            // Weight 1 gives the code column all the width the fixed 104 dp copy button leaves
            // over.
            Column(
              modifier = Modifier.weight(1f)
            ) {
              // A blank code shows as a dash, in monospace so characters line up.
              Text(
                recoveryCode.ifBlank { "—" }, fontFamily = FontFamily.Monospace, style = MaterialTheme.typography.labelLarge.copy(
                  color = n.emerald, fontWeight = FontWeight.Black, letterSpacing = 1.sp
                )
              )
              Text(
                "کد بازیابی تو", style = MaterialTheme.typography.labelSmall.copy(color = n.textMuted)
              )
            }
            // In dark theme the label uses the theme's on-accent colour, otherwise white.
            neonButton(
              "کپی", onClick = copyCode, modifier = Modifier.width(104.dp),
              color = n.sky, textColor = if (n.isDark) n.onAccentDark else Color.White, size = ButtonSize.Small
            )
          }
          neonButton(
            "ساخت کد جدید", onClick = rotateCode, modifier = Modifier.fillMaxWidth(),
            color = n.sky, textColor = Color.White, size = ButtonSize.Small
          )
          // The first matching case wins: syncing, then a notice, then an error, then the
          // last-sync label; the colour depends only on lastError, so while syncing with an
          // earlier error still set the syncing text shows in amber.
          Text(
            text = when {
              syncing -> "در حال همگام\u200cسازی با سرور…"
              // syncNotice is a delegated property, so Kotlin cannot smart-cast it after the null
              // check; orEmpty turns it into a non-null String.
              syncNotice != null -> syncNotice.orEmpty()
              lastError != null -> "همگام\u200cسازی ناموفق بود — دوباره امتحان کن."
              else -> "آخرین همگام\u200cسازی: $lastSyncText"
            }, style = MaterialTheme.typography.bodySmall.copy(color = if (lastError != null) n.amber else n.textMuted)
          )
          neonButton(
            "همگام\u200cسازی همین حالا", onClick = syncNow, modifier = Modifier.fillMaxWidth(),
            color = n.emerald, textColor = Color.White, size = ButtonSize.Small
          )
          // Calls accountId directly on each recomposition rather than collecting a flow, so it
          // updates only when something else recomposes the screen.
          Text(
            "آخرین اتصال حساب: ${PlayerSyncManager.accountId()}", style = MaterialTheme.typography.labelSmall.copy(color = n.textMuted)
          )
        }
      }

      // ── GitHub credit ──
      Spacer(Modifier.height(14.dp))
      // clickable is placed after clip and before padding, so the ripple follows the 22 dp rounded
      // shape and the whole card, padding included, responds to taps by firing an ACTION_VIEW
      // intent.
      Box(
        modifier = Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(n.surface)
            .border(1.dp, n.cardBorder, RoundedCornerShape(22.dp))
            .shadow(10.dp, RoundedCornerShape(22.dp), ambientColor = n.shadow, spotColor = n.shadow)
            .clickable { openGithub() }
            .padding(16.dp)
      ) {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
          Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
              modifier = Modifier.size(48.dp)
                  .clip(RoundedCornerShape(15.dp))
                  .background(JoyTheme.Accent.copy(alpha = 0.14f))
                  .border(1.dp, JoyTheme.Accent.copy(alpha = 0.3f), RoundedCornerShape(15.dp)),
              contentAlignment = Alignment.Center
            ) {
              // The drawable is tinted with textPrimary so the icon follows the light or dark
              // theme.
              Image(
                painterResource(R.drawable.ic_github), "GitHub", modifier = Modifier.size(24.dp),
                colorFilter = ColorFilter.tint(n.textPrimary)
              )
            }
            Spacer(Modifier.width(14.dp))
            Column(modifier = Modifier.weight(1f)) {
              Text(
                stringResource(R.string.settings_github_title), style = MaterialTheme.typography.titleMedium.copy(
                  color = n.textPrimary, fontWeight = FontWeight.Black
                )
              )
              Text(
                stringResource(R.string.settings_github_sub), style = MaterialTheme.typography.bodySmall.copy(
                  color = n.textMuted
                )
              )
            }
            Box(
              modifier = Modifier.size(36.dp)
                  .clip(RoundedCornerShape(11.dp))
                  .background(JoyTheme.Highlight.copy(alpha = 0.14f))
                  .border(1.dp, JoyTheme.Highlight.copy(alpha = 0.24f), RoundedCornerShape(11.dp)),
              contentAlignment = Alignment.Center
            ) {
              Text("↗", color = n.sky, fontSize = 16.sp, fontWeight = FontWeight.Black)
            }
          }
          // This inner row has no click handler of its own, so taps on it reach the card's
          // clickable.
          Row(
            modifier = Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(n.surfaceAlt)
                .border(1.dp, n.cardBorder, RoundedCornerShape(12.dp))
                .padding(horizontal = 12.dp, vertical = 11.dp),
            verticalAlignment = Alignment.CenterVertically
          ) {
            Text(
              "sample-dev", style = MaterialTheme.typography.titleSmall.copy(
                color = n.emerald, textDecoration = TextDecoration.Underline
              )
            )
            Spacer(Modifier.width(8.dp))
            Text("·", color = n.textMuted)
            Spacer(Modifier.width(8.dp))
            Text(
              "github.com", style = MaterialTheme.typography.labelSmall.copy(
                color = n.textMuted
              )
            )
          }
        }
      }

      Spacer(Modifier.height(20.dp))
      // Uses the neutral colour with a highlight glow, unlike the sky and emerald buttons in the
      // account card.
      neonButton(
        stringResource(R.string.back), onBack, modifier = Modifier.fillMaxWidth(),
        color = JoyTheme.Neutral, glowColor = JoyTheme.Highlight
      )
      Spacer(Modifier.height(8.dp))
      Spacer(Modifier.height(8.dp))
      // Full width with centred text so the footer stays centred regardless of its length.
      Text(
        stringResource(R.string.made_with_love), modifier = Modifier.fillMaxWidth().padding(top = 4.dp, bottom = 10.dp), style = MaterialTheme.typography.labelSmall.copy(
          color = n.textMuted
        ), textAlign = TextAlign.Center
      )
    }
  }
}

/**
 * Stateless row: the caller owns checked and must update it in onCheckedChange, or the switch
 * snaps back; a non-null icon is drawn in place of the emoji, which only shows when icon is null.
 */
@Composable internal fun SettingsRow(title: String, emoji: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit, icon: IconKind?) {
  val n = JoyTheme.joyThemeColors()
  Row(
    modifier = Modifier.fillMaxWidth()
        .clip(RoundedCornerShape(12.dp))
        .background(n.surface)
        .border(1.dp, n.cardBorder, RoundedCornerShape(12.dp))
        .padding(horizontal = 12.dp, vertical = 10.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically
  ) {
    Row(
      horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically
    ) {
      Box(
        modifier = Modifier.size(32.dp).clip(RoundedCornerShape(8.dp)).background(n.chip).border(1.dp, n.cardBorder, RoundedCornerShape(8.dp)), contentAlignment = Alignment.Center
      ) {
        if (icon != null) AppIconView(icon, color = n.textPrimary, size = 16.dp, strokeWidth = 2.dp) else Text(emoji, fontSize = 16.sp)
      }
      Text(
        title, style = MaterialTheme.typography.titleSmall.copy(
          color = n.textPrimary, fontWeight = FontWeight.Bold
        )
      )
    }
    Switch(
      checked = checked, onCheckedChange = onCheckedChange, colors = SwitchDefaults.colors(
        checkedThumbColor = Color.White, checkedTrackColor = n.emerald, checkedBorderColor = Color.White.copy(alpha = 0.28f),
        uncheckedThumbColor = Color.White, uncheckedTrackColor = n.dotIdle, uncheckedBorderColor = n.cardBorder
      )
    )
  }
}

/**
 * The caller's modifier comes first so a weight passed from the parent Row applies before the
 * fixed 92 dp height; selection changes the background to 12% emerald, the border to 2 dp emerald
 * and adds a check mark.
 */
@Composable internal fun ThemeChoiceChip(title: String, emoji: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier) {
  val n = JoyTheme.joyThemeColors()
  Column(
    modifier = modifier.height(92.dp)
        .clip(RoundedCornerShape(14.dp))
        .background(if (selected) n.emerald.copy(alpha = 0.12f) else n.chip)
        .border(if (selected) 2.dp else 1.dp, if (selected) n.emerald else n.cardBorder, RoundedCornerShape(14.dp))
        .clickable(onClick = onClick)
        .padding(horizontal = 6.dp, vertical = 8.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally
  ) {
    Text(emoji, fontSize = 20.sp)
    Spacer(Modifier.height(4.dp))
    Text(
      title, style = MaterialTheme.typography.labelSmall.copy(
        color = n.textPrimary, fontWeight = FontWeight.Bold
      ), textAlign = TextAlign.Center, maxLines = 2
    )
    // The check mark adds a line, but the fixed 92 dp height with centred arrangement keeps
    // selected and unselected chips the same size.
    if (selected) {
      Text(
        "✓", color = n.emerald, fontWeight = FontWeight.Black, fontSize = 11.sp
      )
    }
  }
}
