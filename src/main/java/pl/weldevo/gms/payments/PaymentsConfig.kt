package pl.weldevo.gms.payments

/** What the payments need from the app's configuration: the Play licence key that purchases are verified with. */
class PaymentsConfig(val base64PublicKey: String = "")
