/*
 * Bundles five unrelated UI actions behind one no-argument callback. The kind value picks the
 * branch in invoke, and each branch casts the three untyped arguments to the types it needs, so a
 * caller must pair every kind with matching argument types. Kind 0 starts a stage run and leaves
 * onboarding. Kind 1 draws a score card and opens a share chooser. Kinds 2 and 3 clear two boolean
 * states and then revive the engine or run a supplied callback, and any other kind copies a
 * referral code; every branch returns Unit.
 */
package app.navigation

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider
import androidx.navigation.NavHostController
import game.viewmodel.GameViewModel
import ir.cyvinex.blockboom.R
import ir.cyvinex.blockboom.data.GameMode
import ir.cyvinex.blockboom.data.RewardService
import ir.cyvinex.blockboom.data.SaveManager
import ir.cyvinex.blockboom.domain.GameEngine
import ir.tapsell.sdk.LayoutHelpers
import app.theme.JoyTheme
import java.io.File
import java.io.FileOutputStream

/**
 * argB, argC and argD have no fixed type, so a mismatch with kind is not caught here and only
 * shows up as a ClassCastException when invoke runs.
 */
class ActionCallback(
    val argB: Any?,
    val kind: Int,
    val argC: Any?,
    val argD: Any?
) : () -> Any? {

    /**
     * Fixes kind at 4, which no branch names, so invoke takes the referral-copy branch; argB is
     * the state that receives the status text.
     */
    constructor(argC: RewardService.ReferralStatus, argD: Context, argB: MutableState<*>) : this(argB, 4, argC, argD)

    /**
     * The parameter order differs from the primary constructor: argC comes first, then the two
     * states argB and argD, with kind last.
     */
    constructor(argC: Any?, argB: MutableState<*>, argD: MutableState<*>, kind: Int) : this(argB, kind, argC, argD)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        return when (kind) {
            // The boolean state is cleared before the run starts and before navigation, so it is
            // already false when the game route appears.
            0 -> {
                (argB as MutableState<Boolean>).value = false
                val mode = GameMode.STAGE
                (argC as GameViewModel).startRun(mode)
                // Inclusive popUpTo also removes the onboarding entry itself, so pressing back
                // from the game cannot return to onboarding.
                val options: androidx.navigation.NavOptionsBuilder.() -> Unit = { popUpTo("onboarding") { inclusive = true } }
                (argD as NavHostController).navigate("game", options)
                Unit
            }
            1 -> {
                val accent = JoyTheme.peach
                val scale = 255f
                // Scales the accent's 0..1 float channels to 0..255 ints; a channel of 1.0 becomes
                // 255 and 0.5 becomes 127 after truncation.
                val argb = Color.argb((accent.alpha * scale).toInt(), (accent.red * scale).toInt(), (accent.green * scale).toInt(), (accent.blue * scale).toInt())
                val pair = argD as Pair<String, String>
                val first = pair.first
                val second = pair.second
                val stats = arrayOfNulls<String>(3)
                val manager = argC as SaveManager
                // listOfNotNull on the next lines drops any slot left null, so the card has
                // between zero and three stat rows.
                stats[0] = LayoutHelpers.label(manager.statDeepestLevel, "مرحله ")
                stats[1] = LayoutHelpers.label(manager.statBestCombo, "کمبوی ×")
                stats[2] = manager.totalScore.toString() + " امتیاز"
                val list = listOfNotNull(*stats)
                // One extra row of 74px for every stat line
                val bitmapHeight = list.size * 74 + 528
                val bitmap = Bitmap.createBitmap(1080, bitmapHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                val backgroundPaint = Paint(1)
                val heightF = bitmapHeight.toFloat()
                backgroundPaint.shader = LinearGradient(0.0f, 0.0f, 0.0f, heightF, intArrayOf(Color.rgb(15, 26, 46), Color.rgb(24, 20, 58), Color.rgb(9, 14, 28)), null, Shader.TileMode.CLAMP)
                canvas.drawRect(0.0f, 0.0f, 1080.0f, heightF, backgroundPaint)
                val accentPaint = Paint(1)
                accentPaint.color = argb
                // Rounds all four corners of a 22 px bar, and the rectangle below it then squares
                // off the lower edge, leaving a 30 px accent band that is rounded only at the top.
                canvas.drawRoundRect(0.0f, 0.0f, 1080.0f, 22.0f, 22.0f, 22.0f, accentPaint)
                canvas.drawRect(0.0f, 22.0f, 1080.0f, 30.0f, accentPaint)
                val titlePaint = Paint(1)
                titlePaint.color = -1
                titlePaint.typeface = Typeface.create(Typeface.DEFAULT, 1)
                // Copies titlePaint while it is still bold and white, before its size changes, so
                // the subtitle keeps the bold face but gets its own color and size.
                val subtitlePaint = Paint(titlePaint)
                subtitlePaint.color = Color.argb(180, 255, 255, 255)
                titlePaint.textSize = 52.0f
                canvas.drawText("بلاک بوم", 84.0f, 124.0f, titlePaint)
                subtitlePaint.textSize = 34.0f
                canvas.drawText(second, 84.0f, 210.0f, subtitlePaint)
                titlePaint.textSize = 150.0f
                canvas.drawText(first, 84.0f, 370.0f, titlePaint)
                val statPaint = Paint(titlePaint)
                statPaint.color = argb
                statPaint.textSize = 40.0f
                var y = 450.0f
                // The first baseline sits at 450 + 34 = 484, and later rows fall at 558 and 632;
                // with three rows, y ends at 672.
                for (line in list) {
                    canvas.drawText(line, 84.0f, y + 34.0f, statPaint)
                    y += 74.0f
                }
                subtitlePaint.textSize = 32.0f
                // The footer baseline is y + 54, so with three rows it lands at 726, inside the
                // 750 px card.
                canvas.drawText("همهٔ بازیکن‌ها را شکست بده 👑", 84.0f, y + 20.0f + 34.0f, subtitlePaint)
                val shareHeadline = pair.first
                val shareLabel = pair.second
                val s = shareLabel + ": " + shareHeadline + "\n\nمن در بلاک بوم به مرحلهٔ " + manager.statDeepestLevel + " رسیدم. تو هم بیا! 👑\nhttps://myket.ir/app/com.example.blockboom"
                val context = argB as Context
                // Any exception from writing the file, building the URI or starting the chooser is
                // caught and discarded, so on failure the tap does nothing visible.
                runCatching {
                    val shareDir = File(context.cacheDir, "share")
                    shareDir.mkdirs()
                    val file = File(shareDir, "blockboom_run.png")
                    // The stream is closed by use even if compress throws, and the file is
                    // overwritten on each share.
                    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    // The authority string must match a FileProvider configured for the cache
                    // share directory; otherwise getUriForFile throws, and runCatching catches it.
                    val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
                    val intent = Intent("android.intent.action.SEND")
                    intent.type = "image/png"
                    intent.putExtra("android.intent.extra.STREAM", uri)
                    intent.putExtra("android.intent.extra.TEXT", s)
                    intent.addFlags(1)
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_choose)).addFlags(268435456))
                }
                Unit
            }
            // Both states are cleared before revive is called, so they are already false when the
            // engine resumes.
            2 -> {
                val state = argB as MutableState<Boolean>
                state.value = false
                (argD as MutableState<Boolean>).value = false
                (argC as GameEngine).revive()
                Unit
            }
            // The same as kind 2, except that the work after clearing the states is whatever
            // function arrives in argC.
            3 -> {
                val state = argB as MutableState<Boolean>
                state.value = false
                (argD as MutableState<Boolean>).value = false
                (argC as () -> Any?).invoke()
                Unit
            }
            else -> {
                val code = (argC as RewardService.ReferralStatus).code
                // If the service is missing or is not a ClipboardManager, nothing is copied, but
                // the status text below is still set.
                val manager = (argD as Context).getSystemService("clipboard") as? ClipboardManager
                manager?.setPrimaryClip(ClipData.newPlainText("BlockBoom", code))
                (argB as MutableState<String>).value = "کد کپی شد ✅"
                Unit
            }
        }
    }
}

/** The route wrappers' name for [ActionCallback]; kind 0 starts the first run after onboarding. */
typealias StateNavAction = ActionCallback
