/*
 * Runs one digital-key exchange with a BLE device as a state machine that GATT broadcasts drive
 * forward. start() resets the shared session and fires enableIndication. Turning on indications
 * leads to a descriptor-written broadcast, which moves the process to WRITE_IDD_AND_AT, where the
 * IDD key tag is written. A reply of 03 plus a nonce moves it to WRITE_SIGNED_RANDOM, where the
 * nonce is written encrypted under the IKD key tag. A reply of 05 plus a result code and audits
 * becomes the response that PROCESS_OK reports, while a disconnect or a malformed reply goes back
 * to IDLE with error 406.
 */
package com.oblevex.justinmobile.obscured

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.oblevex.justinmobile.sdk.ble.JustinBleService
import com.oblevex.justinmobile.sdk.common.OpResult
import com.oblevex.justinmobile.sdk.exceptions.JustinException
import com.oblevex.justinmobile.sdk.model.DigitalKey
import com.oblevex.justinmobile.sdk.util.commons.util.logger.ILogger
import com.oblevex.justinmobile.sdk.util.commons.util.logger.LoggerFactory
import java.util.UUID

internal class BleKeyProcess(
    context: Context,
    justinBleService: JustinBleService,
    private val processCallback: ProcessCallback,
    justinProcessStatus: ProcessStatus,
) : BleProcess(context, justinBleService, justinProcessStatus) {

    private val logger: ILogger = LoggerFactory.getLogger(BleKeyProcess::class.java)

    /**
     * Nullable so buildStateMachine can skip a rebuild; registerCallbacks attaches every step to
     * this instance.
     */
    private var stateMachine: StateMachine<ProcessContext>? = null

    /**
     * The one ProcessContext shared by the broadcast receiver and every state callback; it carries
     * state, nonce and response from step to step.
     */
    private var session: ProcessContext = ProcessContext()

    /**
     * Order matters: registerCallbacks reaches stateMachine through safe calls, so running it
     * first would register nothing.
     */
    init {
        buildStateMachine()
        registerCallbacks()
    }

    /**
     * Acts only while a process is underway, so a second abort after the state is already IDLE
     * reports nothing. The key is passed only while this process still counts as connected; a GATT
     * disconnect clears that flag first, so that path reports a null key.
     */
    private fun abortProcess() {
        if (session.state != ProcessContract.ProcessState.IDLE) {
            session.state = ProcessContract.ProcessState.IDLE
            clearResources()
            val key = if (isConnected()) currentKey else null
            processCallback.onError(JustinException(406), key)
        }
    }

    /**
     * Each nested transit lists the events allowed from the state just reached. From IDLE only
     * enableIndication is accepted. unexpectedResponse is accepted only in WRITE_IDD_AND_AT and
     * WRITE_SIGNED_RANDOM, and PROCESS_OK leaves only on disconnect.
     */
    private fun buildStateMachine() {
        if (stateMachine != null) {
            return
        }

        val idle = ProcessContract.ProcessState.IDLE
        val disconnect = ProcessContract.ProcessEvent.disconnect

        stateMachine = StateMachineBuilder.from(idle).transit(
            StateMachineBuilder.on(ProcessContract.ProcessEvent.enableIndication).to(ProcessContract.ProcessState.ENABLE_INDICATION).transit(
                StateMachineBuilder.on(ProcessContract.ProcessEvent.writeIddAndAt).to(ProcessContract.ProcessState.WRITE_IDD_AND_AT).transit(
                    StateMachineBuilder.on(ProcessContract.ProcessEvent.writeIddAndAtAck).to(ProcessContract.ProcessState.WRITE_SIGNED_RANDOM).transit(
                        StateMachineBuilder.on(ProcessContract.ProcessEvent.writeRandomSignedAck).to(ProcessContract.ProcessState.PROCESS_OK).transit(
                            StateMachineBuilder.on(disconnect).to(idle)
                        ),
                        StateMachineBuilder.on(ProcessContract.ProcessEvent.unexpectedResponse).to(idle),
                        StateMachineBuilder.on(disconnect).to(idle)
                    ),
                    StateMachineBuilder.on(ProcessContract.ProcessEvent.unexpectedResponse).to(idle),
                    StateMachineBuilder.on(disconnect).to(idle)
                ),
                StateMachineBuilder.on(disconnect).to(idle)
            )
        ).addStateListener(DefaultStateListener())
    }

    /**
     * Also puts the session back to IDLE, so a later abortProcess stays silent.
     */
    override fun reset() {
        super.reset()
        session.state = ProcessContract.ProcessState.IDLE
    }

    override fun getSupportedVersions(): Array<String> {
        return arrayOf("0100")
    }

    /**
     * The receiver is registered before the first event fires, so broadcasts caused by enabling
     * indications are caught. session.clear drops any nonce and response left from an earlier run.
     */
    override fun start(digitalKey: DigitalKey) {
        currentKey = digitalKey
        setConnected(true)
        clearResources()
        registerReceiver()
        session.clear()
        session.state = ProcessContract.ProcessState.IDLE
        stateMachine?.process(true, session)
        // Fires enableIndication, which moves IDLE to ENABLE_INDICATION and runs that state's
        // callback.
        session.setEvent(ProcessContract.ProcessEvent.enableIndication)
    }

    /**
     * The receiver object is created once and reused, but it is registered again on every start.
     */
    private fun registerReceiver() {
        if (receiver == null) {
            receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // Any broadcast that arrives while status reports no processing is answered
                    // with error 407 and otherwise ignored.
                    if (!status.isProcessing()) {
                        processCallback.onError(JustinException(407))
                        return
                    }

                    intent.action?.let { action ->
                        when (action) {
                            JustinBleService.ACTION_GATT_CONNECTED -> {
                                // Set connected
                                status.setConnected(true)
                            }
                            JustinBleService.ACTION_GATT_DISCONNECTED -> {
                                logger.debug("ACTION_GATT_DISCONNECTED received")
                                status.setConnected(false)
                                setConnected(false)

                                abortProcess()
                            }
                            // A written descriptor means indications are on, so the exchange moves
                            // on to writing IDD and AT.
                            JustinBleService.ACTION_GATT_WROTE_DESCRIPTOR -> {
                                logger.debug("ACTION_GATT_WROTE_DESCRIPTOR received")
                                session.setEvent(ProcessContract.ProcessEvent.writeIddAndAt)
                            }
                            JustinBleService.ACTION_DATA_WRITE_FINISHED -> {
                                // Only this process's connected flag is cleared, not status, so a
                                // later abortProcess passes a null key.
                                setConnected(false)
                                logger.debug("ACTION_DATA_WRITE_FINISHED")
                            }
                            JustinBleService.ACTION_DATA_AVAILABLE -> {
                                val data = intent.getStringExtra(JustinBleService.EXTRA_DATA)

                                logger.debug("ACTION_DATA_AVAILABLE: $data when ${session.state}")

                                // Replies are read according to the current state; data arriving
                                // in any other state is ignored.
                                if (session.state == ProcessContract.ProcessState.WRITE_IDD_AND_AT) {
                                    // expected: 03 + nonce
                                    if (data == null || data.length != 34 || data.substring(0, 2) != "03") {
                                        session.setEvent(ProcessContract.ProcessEvent.unexpectedResponse)
                                        return
                                    }

                                    // The nonce is kept as a hex string without the prefix, for
                                    // example 32 characters.
                                    session.setNonce(data.substring(2))
                                    session.setEvent(ProcessContract.ProcessEvent.writeIddAndAtAck)
                                } else if (session.state == ProcessContract.ProcessState.WRITE_SIGNED_RANDOM) {
                                    // expected: 05 + result code + audits

                                    val nonce = session.randomNonce
                                    // The nonce is cleared before validation, so it is used once
                                    // whatever the reply is.
                                    session.setNonce(null)

                                    // At least 4 characters are needed: "05" plus two hex digits
                                    // of result code. For example, "0500" gives result code 0 and
                                    // no audits.
                                    if (data.isNullOrEmpty() || data.length < 4 || data.substring(0, 2) != "05") {
                                        session.setEvent(ProcessContract.ProcessEvent.unexpectedResponse)
                                        return
                                    }

                                    val resultCodeStr = data.substring(2, 4)
                                    // A result code that is not hex sends unexpectedResponse and
                                    // stops here.
                                    val resultCode = (if (HexUtils.isHexEncodedByte(resultCodeStr)) {
                                        HexUtils.convertHexToByte(resultCodeStr)
                                    } else {
                                        null
                                    }) ?: return session.setEvent(ProcessContract.ProcessEvent.unexpectedResponse)

                                    val audits = mutableListOf<AuditRecord>()
                                    var auditsAndAtId: ByteArray? = null
                                    try {
                                        // Audits are parsed only when bytes follow the result
                                        // code. Only id-1 records of length 16 are kept, and only
                                        // if the nonce has at least 26 hex characters. Each is
                                        // followed by an id-2 record made from the nonce's first
                                        // 26 hex characters (13 bytes), and the list is
                                        // re-serialized on every match, so the result covers all
                                        // matches.
                                        if (data.length >= 6) {
                                            val serializedAudits = HexUtils.convertHexToBytes(data.substring(4))
                                            AuditParser.parseAuditData(serializedAudits)
                                                .filter { it.id == 1L && (nonce?.length ?: 0) >= 26 && it.recordLength == 16 }
                                                .forEach {
                                                    val atId = AuditRecord(2L, HexUtils.convertHexToBytes(nonce!!.substring(0, 26)))
                                                    audits.add(it)
                                                    audits.add(atId)
                                                    auditsAndAtId = AuditSerializer().serializeAuditRecord(audits)
                                                }
                                        }
                                    } catch (e: Exception) {
                                        // A parse failure is only logged; the response then
                                        // carries the result code alone.
                                        logger.error("Error parsing audits: ${e.localizedMessage}")
                                    }

                                    val serialized = auditsAndAtId
                                    // With no qualifying audit the response is the single
                                    // result-code byte; otherwise it is the packet built from the
                                    // code and the serialized records.
                                    val auditsAndResult = if (serialized == null) byteArrayOf(resultCode) else PacketBuilder.buildPacket(resultCode, serialized)

                                    session.response = ProcessResponse(auditsAndResult)
                                    // writeRandomSignedAck moves to PROCESS_OK, whose callback
                                    // reports the response.
                                    session.setEvent(ProcessContract.ProcessEvent.writeRandomSignedAck)
                                }
                            }
                        }
                    }
                }
            }
        }

        // Registered with the READ_DATA filter on each start.
        BroadcastRegistry.register(receivers, receiver, Builder.Factory.READ_DATA())
    }

    /**
     * State callbacks run when their state is entered; disconnect and unexpectedResponse events
     * both lead to finishProcess.
     */
    private fun registerCallbacks() {
        stateMachine
            ?.register(ProcessContract.ProcessState.ENABLE_INDICATION) { context ->
                logger.debug("CALLBACK RANDOM NONCE READ: ${context.randomNonce}")

                // Exactly one GATT service is required; anything else ends the process through
                // disconnect.
                val services = justinBleService.supportedGattServices
                if (services == null || services.size != 1) {
                    logger.debug("GATT services not found, disconnecting...")
                    context.setEvent(ProcessContract.ProcessEvent.disconnect)
                    return@register
                }

                val justinService = services[0]
                // Indications are enabled on the ...0002 characteristic, while both writes go to
                // ...0003.
                val characteristic = justinService.getCharacteristic(UUID.fromString("B6E60002-E2E3-BC82-4C72-929D0D29CA17"))

                // On success nothing more happens here; the ACTION_GATT_WROTE_DESCRIPTOR broadcast
                // carries the flow on.
                if (!justinBleService.enableCharacteristicIndication(characteristic, true)) {
                    logger.debug("Impossible to enable indications, disconnecting...")
                    context.setEvent(ProcessContract.ProcessEvent.disconnect)
                } else {
                    logger.debug("INDICATION SUCCESSFULLY ENABLED")
                }
            }
            ?.register(ProcessContract.ProcessState.WRITE_IDD_AND_AT) { context ->
                val services = justinBleService.supportedGattServices
                val keyRequest = KeyTagRequest(KeyTagCommands.IDD)
                // The IDD tag comes from the current key, and a missing tag ends the process.
                val keyTag = currentKey?.getKeyTag(keyRequest)

                if (services == null || services.size != 1 || keyTag == null) {
                    context.setEvent(ProcessContract.ProcessEvent.disconnect)
                    return@register
                }

                val justinService = services[0]
                val characteristic = justinService.getCharacteristic(UUID.fromString("B6E60003-E2E3-BC82-4C72-929D0D29CA17"))
                // The payload is command byte 2 followed by the tag bytes; the device is expected
                // to answer 03 plus a nonce.
                val payload = PacketBuilder.buildPacket("02".toByte(), keyTag.toByteArray())
                characteristic.value = payload
                // A failed write fires disconnect, but the log line below still runs.
                if (!justinBleService.writeCharacteristic(characteristic)) {
                    context.setEvent(ProcessContract.ProcessEvent.disconnect)
                }
                logger.debug("WROTE IDD AND AT: ${context.state.name}")
            }
            ?.register(ProcessContract.ProcessState.READ_RANDOM_NONCE, ::requestRandomSigned)
            ?.register(ProcessContract.ProcessState.WRITE_SIGNED_RANDOM) { context ->
                logger.debug("NOTIFICATION WROTE CALLBACK RECEIVED")

                val services = justinBleService.supportedGattServices
                // Needs the nonce stored by the receiver in the previous step.
                if (services == null || services.size != 1 || context.randomNonce == null) {
                    context.setEvent(ProcessContract.ProcessEvent.disconnect)
                    return@register
                }

                val justinService = services[0]
                val characteristic = justinService.getCharacteristic(UUID.fromString("B6E60003-E2E3-BC82-4C72-929D0D29CA17"))
                val keyRequest = KeyTagRequest(KeyTagCommands.IKD)
                // The IKD tag is the key material for encrypting the nonce; if it is missing, the
                // process disconnects.
                val keyTag = currentKey?.getKeyTag(keyRequest) ?: return@register context.setEvent(ProcessContract.ProcessEvent.disconnect)

                // The hex nonce is decoded to bytes and encrypted with AES in CBC mode under the
                // IKD tag bytes and the default IV.
                val encryptedNonce = AesCipher.encrypt(
                    HexUtils.convertHexToBytes(context.randomNonce!!),
                    keyTag.toByteArray(),
                    AesCipher.defaultIv,
                    AesCipher.Mode.CBC
                )
                // Command byte 4 followed by the ciphertext; the device is expected to answer 05
                // plus a result code and audits.
                val payload = PacketBuilder.buildPacket("04".toByte(), encryptedNonce)
                characteristic.value = payload
                if (!justinBleService.writeCharacteristic(characteristic)) {
                    context.setEvent(ProcessContract.ProcessEvent.disconnect)
                }
                logger.debug("ENCRYPTED RANDOM WROTE")
            }
            ?.register(ProcessContract.ProcessState.PROCESS_OK, ::onProcessOk)
            ?.registerEvent(ProcessContract.ProcessEvent.disconnect, ::finishProcess)
            ?.registerEvent(ProcessContract.ProcessEvent.unexpectedResponse, ::finishProcess)
    }

    /**
     * ACCEPTED and REJECTED both go to onSuccess. A missing response or an opResult with no group
     * becomes UNKNOWN_RESULT, which ErrorCodeMapper turns into an error.
     */
    private fun onProcessOk(context: ProcessContext) {

        logger.debug("ENTER PROCESS_OK")

        val result = context.response?.justinResult
        val group = if (result != null) {
            OpResult.getGroup(result.opResult) ?: OpResult.Group.UNKNOWN_RESULT
        } else {
            OpResult.Group.UNKNOWN_RESULT
        }

        if (group == OpResult.Group.ACCEPTED || group == OpResult.Group.REJECTED) {
            processCallback.onSuccess(context.response!!)
        } else {
            processCallback.onError(ErrorCodeMapper.mapConfigurationError(context.response?.justinResult?.opResult))
        }

        // The state is set to IDLE here, so a disconnect that follows makes abortProcess report
        // nothing.
        clearResources()
        status.setProcessing(false)
        session.state = ProcessContract.ProcessState.IDLE
        currentKey = null
    }

    /**
     * Serves both disconnect and unexpectedResponse; error 406 is reported only if the state was
     * not already IDLE, and the key is dropped either way.
     */
    private fun finishProcess(context: ProcessContext) {
        abortProcess()
        currentKey = null
    }

    /**
     * Only fires writeRandomSigned on the context; it is registered for READ_RANDOM_NONCE.
     */
    private fun requestRandomSigned(context: ProcessContext) {
        context.trigger(ProcessContract.ProcessEvent.writeRandomSigned)
    }
}
