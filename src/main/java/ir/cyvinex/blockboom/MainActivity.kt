package ir.cyvinex.blockboom

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.background.ContentLambda

/** The one activity: the game's navigation in the saved theme. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { ContentLambda(this, 0)() }
    }
}
