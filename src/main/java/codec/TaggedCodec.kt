/*
 * An abstract base that acts as its own encoder and decoder: each structure-begin call returns
 * this same object, so nested levels share one state. Each per-element write calls encodeElement
 * and then the matching typed write, and every typed write ends in encodeValue, which throws
 * unless a subclass overrides it. Typed reads go through decodeValue, which always throws, so only
 * the abstract reads left to subclasses can return values. Alongside these sit concrete helpers:
 * incrementRecord looks a record up through findStored and findRecord, then writes it back with
 * saveRecord; range and get handle field access; subscribe wraps subscribeActual; decode checks a
 * buffer before handing it to decodeBuffer.
 */
package codec

import android.graphics.Typeface
import android.net.Uri
import android.util.Property
import android.view.InputEvent

import c5.u_2

import iq.e0_2
import iq.s1_2

import java.nio.ByteBuffer

import nr.k_2

import qs.h_2
import qs.i_2
import qs.m_2

import rr.b2_2

import s7.j_2

import tr.g0_2

abstract class TaggedCodec(@JvmField val kind: Int) : qs.e_2, qr.c_2, qr.a_2, qr.d_2, qr.b_2 {

    // The boolean only gives this constructor a signature of its own.
    constructor(unused: Boolean, kind: Int) : this(kind)

    /**
     * Every begin-structure call hands back this object, so nested structures are written or read
     * by the same instance.
     */
    override fun b_6(descriptor: pr.e_2): qr.a_2 = this

    override fun b(descriptor: pr.e_2): qr.b_2 = this

    /**
     * Element writes follow one pattern: first encodeElement with the descriptor and index, then
     * the typed value write.
     */
    override fun A(descriptor: pr.e_2, index: Int, value: Long) {
        encodeElement(descriptor, index)
        X(value)
    }

    abstract fun getResult(): Any?

    override fun B(value: Float) {
        encodeValue(value)
    }

    abstract fun getCount(): Int

    abstract fun getLength(): Int

    override fun D(): String {
        decodeValue()
        // Reached only if a subclass overrides decodeValue so that it returns; the read then still
        // fails with NullPointerException.
        throw NullPointerException()
    }

    abstract fun getOffset(): Int

    override fun <T> E(descriptor: pr.e_2, index: Int, deserializer: nr.c_2<T>, previousValue: T?): T? {
        // Returns null without reading only when both descriptor.b() and l0() are false; l0 is
        // always true here, so unless a subclass overrides it the deserializer always runs.
        if (!deserializer.descriptor.b() && !l0()) {
            return null
        }
        return H(deserializer)
    }

    abstract fun findTypeSerializer(type: jo.d_2<*>, typeArguments: List<*>): nr.d_2<*>?

    abstract fun findRecord(key: String, name: String): xj.a_2?

    override fun G(descriptor: pr.e_2, index: Int, value: String) {
        encodeElement(descriptor, index)
        M(value)
    }

    /**
     * Looks up by the record's a and b fields, so the match depends only on that pair.
     */
    open fun findStored(record: xj.a_2): xj.a_2? = findRecord(record.a, record.b)

    abstract fun isEnabled(): Boolean

    override fun I(value: Int) {
        encodeValue(value)
    }

    abstract fun awaitResult(continuation: qn.e_2<Any?>): Any?

    override fun J(descriptor: pr.e_2, index: Int): Boolean {
        // Runs the qr.b_2 default for its effects, then answers true whatever it returned.
        super<qr.b_2>.J(descriptor, index)
        return true
    }

    abstract fun findDeserializer(className: String?, baseType: jo.d_2<*>): nr.c_2<*>?

    abstract fun findValueSerializer(baseType: jo.d_2<*>, value: Any): nr.l_2<*>?

    override fun L(descriptor: b2_2, index: Int): Char = t()

    abstract fun getProperty(): Property<*, *>

    override fun M(value: String) {
        encodeValue(value)
    }

    abstract fun isActive(): Boolean

    override fun <T> N(descriptor: pr.e_2, index: Int, serializer: nr.l_2<T>, value: T) {
        encodeElement(descriptor, index)
        g(serializer, value)
    }

    abstract fun sendRequest(request: t7.b_2, continuation: qn.e_2<Any?>): Any?

    override fun O(descriptor: pr.e_2, index: Int): Float = Y()

    // Counts one more use of the record's key pair, stores it and copies the count back.
    open fun incrementRecord(record: xj.a_2) {
        // With no stored entry, a new record is built from the same pair and counted from its
        // initial value.
        var stored = findStored(record)
        if (stored == null) {
            stored = xj.a_2(record.a, record.b)
        }
        System.currentTimeMillis()
        // Example: a stored count of 3 becomes 4, is saved, and 4 is then copied into the caller's
        // record.
        stored.c_4++
        saveRecord(stored)
        val count = stored.c_4
        System.currentTimeMillis()
        record.c_4 = count
    }

    override fun P(descriptor: pr.e_2): qr.c_2 = this

    abstract fun onTypefaceFailed(reason: Int)

    override fun Q(value: Double) {
        encodeValue(value)
    }

    abstract fun onTypefaceLoaded(typeface: Typeface, synchronous: Boolean)

    abstract fun start(scope: lq.e_2): s1_2

    abstract override fun S(): Int

    abstract fun startAsync(scope: lq.e_2): e0_2

    override fun T(descriptor: b2_2, index: Int, value: Byte) {
        encodeElement(descriptor, index)
        h(value)
    }

    abstract fun registerSource(uri: Uri, event: InputEvent?, continuation: qn.e_2<Any?>): Any?

    override fun U(descriptor: b2_2, index: Int): qr.c_2 = P(descriptor.d(index))

    abstract fun registerRequest(request: j_2, continuation: qn.e_2<Any?>): Any?

    abstract fun registerUri(uri: Uri, continuation: qn.e_2<Any?>): Any?

    abstract fun isEmpty(): Boolean

    override fun X(value: Long) {
        encodeValue(value)
    }

    open fun applyOverridden(member: so.b_2, overridden: Collection<so.b_2>) {
        member.V(overridden)
    }

    override fun Y(): Float {
        decodeValue()
        throw NullPointerException()
    }

    abstract fun saveRecord(record: xj.a_2)

    open fun subscribe(observer: an.b_2) {
        // A NullPointerException passes through unchanged, while any other failure is reported
        // through androidx.work.d_2.e and rethrown as a NullPointerException with the original as
        // its cause.
        try {
            subscribeActual(observer)
        } catch (e: NullPointerException) {
            throw e
        } catch (e: Throwable) {
            androidx.work.d_2.e(e)
            val failure = NullPointerException("subscribeActual failed")
            failure.initCause(e)
            throw failure
        }
    }

    override fun a0() {
        // Writing a null always fails with this message.
        throw k_2("'null' is not supported by default")
    }

    abstract fun subscribeActual(observer: an.b_2)

    override fun b0(): Boolean {
        decodeValue()
        throw NullPointerException()
    }

    override fun c(descriptor: pr.e_2) {
        // Every kind falls to else, so ending a structure does nothing.
        when (kind) {
            else -> return
        }
    }

    override fun c0(enumDescriptor: pr.e_2, index: Int) {
        // An enum is written as its index, for example index 2 becomes encodeValue(2).
        encodeValue(index)
    }

    override fun d0(descriptor: b2_2, index: Int, value: Short) {
        encodeElement(descriptor, index)
        u(value)
    }

    override fun e(descriptor: pr.e_2, index: Int): Boolean = b0()

    override fun e0(descriptor: pr.e_2, index: Int): String = D()

    override fun f(descriptor: pr.e_2): qr.d_2 = this

    override fun f0(descriptor: b2_2, index: Int): Byte = o0()

    override fun g0(value: Char) {
        encodeValue(value)
    }

    /**
     * Reads the long through getLong and lets the field's range, from range(field), turn it into
     * the Int through its a method.
     */
    override fun get(field: h_2): Int = range(field).a(getLong(field), field)

    override fun h(value: Byte) {
        encodeValue(value)
    }

    /**
     * No action is taken for this call.
     */
    override fun h0() {}

    override fun <T> i(descriptor: pr.e_2, index: Int, deserializer: nr.c_2<T>, previousValue: T?): T =
        H(deserializer)

    abstract override fun j(): Long

    override fun j0(descriptor: pr.e_2, index: Int, value: Double) {
        encodeElement(descriptor, index)
        Q(value)
    }

    override fun k(descriptor: pr.e_2, index: Int): Long = j()

    override fun l(index: Int, value: Int, descriptor: pr.e_2) {
        encodeElement(descriptor, index)
        I(value)
    }

    /**
     * Always true, which makes E run the deserializer for every descriptor.
     */
    override fun l0(): Boolean = true

    override fun m0(descriptor: pr.e_2, index: Int): Double = r()

    override fun n(descriptor: pr.e_2, index: Int): Int = S()

    override fun n0(descriptor: b2_2, index: Int): qr.d_2 {
        encodeElement(descriptor, index)
        // After the element's header is written, the element's descriptor is passed to f, which
        // returns this, so the inline value goes to the same encoder.
        return f(descriptor.d(index))
    }

    override fun o(descriptor: b2_2, index: Int, value: Char) {
        encodeElement(descriptor, index)
        g0(value)
    }

    abstract override fun o0(): Byte

    abstract override fun p(): Short

    override fun p0(descriptor: b2_2, index: Int): Short = p()

    override fun q(descriptor: pr.e_2, index: Int, value: Float) {
        encodeElement(descriptor, index)
        B(value)
    }

    abstract fun clear()

    // The zone, chronology and precision queries have no answer here.
    override fun <R> query(query: qs.j_2<R>): R? {
        if (query !== i_2.a && query !== i_2.b && query !== i_2.c) {
            // Any other query computes its answer from this object through query.a.
            return query.a(this)
        }
        return null
    }

    override fun r(): Double {
        decodeValue()
        throw NullPointerException()
    }

    abstract fun handleMember(member: so.b_2)

    override fun range(field: h_2): m_2 {
        // A qs.a_2 field must pass isSupported and then supplies its own range, while other field
        // types refine their range against this object.
        if (field is qs.a_2) {
            if (!isSupported(field)) {
                throw qs.l_2("Unsupported field: $field")
            }
            return field.range()
        }
        return field.rangeRefinedBy(this)
    }

    abstract fun handleMembers(first: so.b_2, second: so.b_2)

    override fun t(): Char {
        decodeValue()
        throw NullPointerException()
    }

    abstract fun accepts(item: y1.c_2): Boolean

    override fun u(value: Short) {
        encodeValue(value)
    }

    open fun decode(inputBuffer: m6.a_2): u_2? {
        // The non-null assertion throws if the buffer holds no data.
        val data = inputBuffer.e!!
        // Only a fresh, array-backed buffer without offset can be decoded.
        f5.a_2.c(data.position() == 0 && data.hasArray() && data.arrayOffset() == 0)
        return decodeBuffer(inputBuffer, data)
    }

    override fun <T : Any> v(descriptor: pr.e_2, index: Int, serializer: nr.l_2<T>, value: T?) {
        encodeElement(descriptor, index)
        // A nullable value uses the qr.d_2 default i0 after the element header.
        super<qr.d_2>.i0(serializer, value)
    }

    abstract fun decodeBuffer(inputBuffer: m6.a_2, data: ByteBuffer): u_2?

    override fun w(enumDescriptor: pr.e_2): Int {
        decodeValue()
        throw NullPointerException()
    }

    // Always throws; the typed reads that call it never get past it.
    open fun decodeValue() {
        throw k_2("${this::class} can't retrieve untyped values")
    }

    abstract fun process(node: g0_2)

    override fun y(value: Boolean) {
        encodeValue(value)
    }

    /**
     * Empty by default; a subclass can write per-element data here, and every element write calls
     * it before the value.
     */
    open fun encodeElement(descriptor: pr.e_2, index: Int) {
    }

    override fun z(descriptor: pr.e_2, index: Int, value: Boolean) {
        encodeElement(descriptor, index)
        y(value)
    }

    open fun encodeValue(value: Any) {
        // Every typed write ends here, so a subclass must override this to encode anything at all.
        throw k_2("Non-serializable ${value::class} is not supported by ${this::class} encoder")
    }
}
