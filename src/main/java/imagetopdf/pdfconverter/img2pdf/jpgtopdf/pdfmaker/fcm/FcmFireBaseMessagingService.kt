package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.fcm

import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService

/**
 * The app's push-message service (Firebase Cloud Messaging). The old splash screen subscribes the
 * app to its topics at start.
 */
class FcmFireBaseMessagingService : FirebaseMessagingService() {

    companion object {
        /** The topic every install listens to. */
        private const val TOPIC_ALL = "all"

        @JvmStatic
        fun subscribeToTopics() {
            FirebaseMessaging.getInstance().subscribeToTopic(TOPIC_ALL)
        }
    }
}
