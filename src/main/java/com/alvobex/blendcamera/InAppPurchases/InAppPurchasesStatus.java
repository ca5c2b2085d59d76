/*
 * Holds two string-to-boolean maps, purchase state and settings state, and serializes them with
 * kotlinx.serialization as a structure with two required fields. Companion.serializer() returns
 * the singleton InAppPurchasesStatusSerializer, whose descriptor lists purchaseState at index 0
 * and settingsState at index 1. serialize delegates to writeSelf, while deserialize collects the
 * elements and a bitmask of those seen, then passes both to the mask-checking constructor. Both
 * fields use a LinkedHashMapSerializer of String to Boolean, shared through $$childSerializers.
 * equals and hashCode are built from both maps.
 */
package com.alvobex.blendcamera.InAppPurchases;

import kotlinx.serialization.descriptors.SerialDescriptor;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;

import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.LinkedHashMapSerializer;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.GeneratedSerializer;

import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;

public final class InAppPurchasesStatus {

    /**
     * hashCode calls hashCode() on both maps, so neither may be null when it is used.
     */
    public Map<String, Boolean> purchaseState;
    public Map<String, Boolean> settingsState;
    public static final int INSTANCE_SIZE = 8;

    /**
     * Bit 0 marks purchaseState as decoded and bit 1 marks settingsState. Anything but 3 is sent
     * to throwMissingFieldException, so with only purchaseState present the mask is 1. The last parameter is not read.
     */
    public InAppPurchasesStatus(int dryRun, Map purchaseState, Map settingsState, SerializationConstructorMarker dryRun2) {
        if (3 != (dryRun & 3)) {
            PluginExceptionsKt.throwMissingFieldException(dryRun, 3, InAppPurchasesStatusSerializer.INSTANCE.getDescriptor());
        }
        this.purchaseState = purchaseState;
        this.settingsState = settingsState;
    }

    /**
     * Direct construction skips the field mask check and accepts the maps as given.
     */
    public InAppPurchasesStatus(Map<String, Boolean> purchaseState, Map<String, Boolean> settingsState) {
        this.purchaseState = purchaseState;
        this.settingsState = settingsState;
    }

    public Map<String, Boolean> getPurchaseState() {
        return purchaseState;
    }

    public Map<String, Boolean> getSettingsState() {
        return settingsState;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InAppPurchasesStatus)) {
            return false;
        }
        InAppPurchasesStatus inAppPurchasesStatus = (InAppPurchasesStatus) other;
        // Intrinsics.areEqual is null-aware equality; Map equality compares entries, so two maps
        // with the same entries in a different insertion order are equal.
        if (!Intrinsics.areEqual(this.purchaseState, inAppPurchasesStatus.purchaseState)) {
            return false;
        }
        return Intrinsics.areEqual(this.settingsState, inAppPurchasesStatus.settingsState);
    }

    @Override
    public int hashCode() {
        // Computes 31 × purchaseState hash + settingsState hash; since map hashes depend only on
        // entries, equal objects give equal hashes.
        return (this.purchaseState.hashCode() * 31) + this.settingsState.hashCode();
    }

    @Override
    public String toString() {
        return "InAppPurchasesStatus(purchaseState=" + this.purchaseState + ", settingsState=" + this.settingsState + ")";
    }

    public static final class InAppPurchasesStatusSerializer implements GeneratedSerializer<InAppPurchasesStatus> {

        /**
         * Created once in the static block, together with the descriptor, before anything can use
         * them.
         */
        public static final InAppPurchasesStatusSerializer INSTANCE;
        public static final PluginGeneratedSerialDescriptor descriptor;

        static {
            InAppPurchasesStatusSerializer instance = new InAppPurchasesStatusSerializer();
            INSTANCE = instance;
            // The serial name and the field order fix the format. Indices 0 and 1 in deserialize() and
            // writeSelf must follow this declaration order.
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.alvobex.blendcamera.InAppPurchases.InAppPurchasesStatus", instance, 2);
            // Passing false marks the element as required; with both required, deserialization
            // must set both mask bits.
            serialDescriptor.addElement("purchaseState", false);
            serialDescriptor.addElement("settingsState", false);
            descriptor = serialDescriptor;
        }

        @Override
        public InAppPurchasesStatus deserialize(Decoder decoder) {
            Object obj;
            Object obj2;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor descriptor = getDescriptor();
            CompositeDecoder beginStructure = decoder.beginStructure(descriptor);
            KSerializer[] childSerializers = InAppPurchasesStatus.getChildSerializers();
            int i = 0;
            // When the decoder reports sequential decoding, both elements are read in declaration
            // order and the mask is set straight to 3.
            if (beginStructure.decodeSequentially()) {
                obj = beginStructure.decodeSerializableElement(descriptor, 0, childSerializers[0], null);
                obj2 = beginStructure.decodeSerializableElement(descriptor, 1, childSerializers[1], null);
                i = 3;
            } else {
                // During the loop obj3 collects element 0 and obj collects element 1.
                Object obj3 = null;
                obj = null;
                int i2 = 1;
                while (i2 != 0) {
                    int decodeElementIndex = beginStructure.decodeElementIndex(descriptor);
                    // -1 ends the structure. Any index besides 0 or 1 throws UnknownFieldException.
                    if (decodeElementIndex != -1) {
                        if (decodeElementIndex == 0) {
                            // A repeated index passes the earlier value back as the previous
                            // value, and setting the bit again leaves the mask unchanged.
                            obj3 = beginStructure.decodeSerializableElement(descriptor, 0, childSerializers[0], obj3);
                            i |= 1;
                        } else if (decodeElementIndex == 1) {
                            obj = beginStructure.decodeSerializableElement(descriptor, 1, childSerializers[1], obj);
                            i |= 2;
                        } else {
                            throw new UnknownFieldException(decodeElementIndex);
                        }
                    } else {
                        i2 = 0;
                    }
                }
                // Swaps the results so that obj holds purchaseState and obj2 holds settingsState,
                // matching the constructor's parameter order.
                obj2 = obj;
                obj = obj3;
            }
            // The structure is closed before the mask is checked; input carrying only
            // settingsState gives mask 2, and the constructor then throws.
            beginStructure.endStructure(descriptor);
            return new InAppPurchasesStatus(i, (Map) obj, (Map) obj2, null);
        }

        @Override
        public void serialize(kotlinx.serialization.encoding.Encoder encoder, InAppPurchasesStatus value) {
            // Both arguments are checked and throw when null, before any output is written.
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor descriptor = getDescriptor();
            CompositeEncoder beginStructure = encoder.beginStructure(descriptor);
            InAppPurchasesStatus.writeSelf(value, beginStructure, descriptor);
            beginStructure.endStructure(descriptor);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // Uses the interface default, because this class has no type parameters.
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Returns a new array, so callers cannot replace entries in the shared
            // $$childSerializers.
            KSerializer[] childSerializers = InAppPurchasesStatus.getChildSerializers();
            return new KSerializer[]{childSerializers[0], childSerializers[1]};
        }
    }

    /**
     * The marker argument is only there to pick a constructor and is passed as null.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The entry point for encoders and decoders that need this class's serializer.
         */
        public final KSerializer<InAppPurchasesStatus> serializer() {
            return InAppPurchasesStatusSerializer.INSTANCE;
        }
    }

    /**
     * Index 0 serves purchaseState and index 1 serves settingsState, matching the descriptor
     * order.
     */
    public static final KSerializer<Object>[] $$childSerializers = new KSerializer[]{new LinkedHashMapSerializer<>(StringSerializer.INSTANCE, BooleanSerializer.INSTANCE), new LinkedHashMapSerializer<>(StringSerializer.INSTANCE, BooleanSerializer.INSTANCE)};
    public static final KSerializer[] getChildSerializers() {
        return $$childSerializers;
    }

    /**
     * Always writes both fields at indices 0 and 1, with no check for default values, so output
     * carries both required elements.
     */
    public static final void writeSelf(InAppPurchasesStatus inAppPurchasesStatus, CompositeEncoder compositeEncoder, SerialDescriptor serialDescriptor) {
        KSerializer[] kSerializerArr = $$childSerializers;
        compositeEncoder.encodeSerializableElement(serialDescriptor, 0, kSerializerArr[0], inAppPurchasesStatus.purchaseState);
        compositeEncoder.encodeSerializableElement(serialDescriptor, 1, kSerializerArr[1], inAppPurchasesStatus.settingsState);
    }

}
