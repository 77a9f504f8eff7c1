/*
 * Serializable session that pairs a label with an owner, a StateMachine processor and a result,
 * and tracks stopping and finishing with atomic flags. The label joins an id from a class-wide
 * counter, or a given prefix, with the simple class name, and equals and hashCode depend only on
 * the label and the runtime class. process, tryProcess and getItems all delegate to the processor,
 * so setProcessor must be called before them. Finishing sets the flag and releases the latch that
 * awaitFinished blocks on.
 */
package com.oblevex.justinmobile.obscured;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class BaseSession implements Serializable {
    private static final long serialVersionUID = 2324535129909715649L;
    /**
     * Shared by all instances and starting at 1, so labels from the no-argument constructor are
     * unique within one JVM run; as a static field it is not serialized.
     */
    private static final AtomicLong idCounter = new AtomicLong(1L);
    private final String label;
    private ProcessStateValue owner;
    private StateMachine processor;
    private final AtomicBoolean stopped = new AtomicBoolean(false);
    private XmlElement result;
    private final AtomicBoolean finished = new AtomicBoolean(false);
    private transient CountDownLatch finishedLatch = new CountDownLatch(1);

    public BaseSession() {
        label = nextId() + ":" + getClass().getSimpleName();
    }

    public BaseSession(String prefix) {
        label = prefix + ":" + getClass().getSimpleName();
    }

    public String getLabel() {
        return label;
    }

    public void process(XmlElement xml) throws ProcessStateException {
        processor.processElement(xml, this);
    }

    public void stop() {
        // Stopping also counts as finishing, so isActive turns false and any awaitFinished call
        // returns.
        stopped.set(true);
        markFinished();
    }

    public boolean isFinished() {
        return finished.get();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Because the runtime classes must match, a subclass instance is never equal to a
        // BaseSession, even when the labels match.
        if (getClass() != obj.getClass()) {
            return false;
        }
        BaseSession other = (BaseSession) obj;
        return label.equals(other.label);
    }

    @Override
    public int hashCode() {
        return label.hashCode();
    }

    @Override
    public String toString() {
        return label;
    }

    public void setOwner(ProcessStateValue owner) {
        this.owner = owner;
    }

    protected String nextId() {
        return Long.toString(idCounter.getAndIncrement());
    }

    public ProcessStateValue getOwner() {
        return owner;
    }

    public boolean hasOwner() {
        return owner != null;
    }

    public boolean isStopped() {
        return stopped.get();
    }

    public boolean tryProcess(XmlElement xml) {
        return processor.tryProcessElement(xml, this);
    }

    protected void markFinished() {
        finished.set(true);
        finishedLatch.countDown();
    }

    protected void setProcessor(StateMachine<? extends BaseSession> processor) {
        this.processor = processor;
    }

    public boolean isActive() {
        // A session with no owner counts as inactive even before it finishes.
        return hasOwner() && !finished.get();
    }

    public XmlElement getResult() {
        return result;
    }

    void setResult(XmlElement result) {
        this.result = result;
    }

    public List<TransitionRule> getItems() {
        return processor.getTransitions(owner);
    }

    protected void awaitFinished() {
        try {
            finishedLatch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; awaitFinished then returns even though the session has
            // not finished.
            Thread.currentThread().interrupt();
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The latch is not serializable: a read session gets one that is open once it is finished.
        in.defaultReadObject();
        finishedLatch = new CountDownLatch(finished.get() ? 0 : 1);
    }
}
