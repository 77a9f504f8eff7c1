package app.web

/**
 * A page the customer has to pass in a browser (3-D Secure) before the payment goes on.
 */
class WebProcess(val url: String)
