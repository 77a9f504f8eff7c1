package app.melrivel.ui

import app.payment.element.RegistrationCall
import services.AppServices
import base.AppSession

/**
 * Starts the MELRIVEL registration, stores the returned token in the current session and
 * posts the result message to the view model.
 */
class RegistrationLambda(val viewModel: MelrivelViewModel) {

    suspend operator fun invoke(): Any? {

        // Throws NullPointerException when no session or no alias is set.
        val session = AppSession.sessionState!!
        val alias = session.alias!!
        val repository = AppServices.tokenRepository()
        val registrationCall = RegistrationCall(
            repository = repository,
            alias = alias,
            details = AppSession.sessionState!!.details.fields
        )

        val registrationResult = repository.register(
            registrationCall,
            "Unable to start MELRIVEL registration."

        )

        // Read again after the suspending register call, so the token goes to whichever session is
        // current then.
        val sessionState = AppSession.sessionState!!
        sessionState.token = registrationResult.token
        viewModel.registrationResult.postValue(registrationResult.message)
        return Unit
    }
}
