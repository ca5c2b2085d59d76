package com.alvobex.blendcamera.InAppPurchases;

import bb.f_2;

import serial.codec.c_2;
import serial.codec.d_2;
import serial.codec.e_2;

import db.e1_2;
import db.h0_2;
import db.h_2;
import db.i1_2;
import db.u0_2;
import db.v0_2;
import db.z_2;

import java.util.Map;

import ka.j_2;
import ka.s_2;

import za.g_2;

/**
 * Purchase and settings flags keyed by string, with a serializer that requires both fields.
 */
public final class InAppPurchasesStatus {

    public Map<String, Boolean> purchaseState;
    public Map<String, Boolean> settingsState;
    public static final int INSTANCE_SIZE = 8;

    /**
     * Bit 0 marks purchaseState as decoded and bit 1 marks settingsState. Anything but 3 is sent
     * to u0_2.a, so with only purchaseState present the mask is 1. The last parameter is not read.
     */
    public InAppPurchasesStatus(int dryRun, Map purchaseState, Map settingsState, e1_2 dryRun2) {
        if (3 != (dryRun & 3)) {
            u0_2.a(dryRun, 3, InAppPurchasesStatusSerializer.INSTANCE.a());
        }
        this.purchaseState = purchaseState;
        this.settingsState = settingsState;
    }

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
        if (!s_2.b(this.purchaseState, inAppPurchasesStatus.purchaseState)) {
            return false;
        }
        return s_2.b(this.settingsState, inAppPurchasesStatus.settingsState);
    }

    @Override
    public int hashCode() {
        return (this.purchaseState.hashCode() * 31) + this.settingsState.hashCode();
    }

    @Override
    public String toString() {
        return "InAppPurchasesStatus(purchaseState=" + this.purchaseState + ", settingsState=" + this.settingsState + ")";
    }

    public static final class InAppPurchasesStatusSerializer implements z_2<InAppPurchasesStatus> {

        public static final InAppPurchasesStatusSerializer INSTANCE;
        public static final v0_2 descriptor;

        static {
            InAppPurchasesStatusSerializer instance = new InAppPurchasesStatusSerializer();
            INSTANCE = instance;
            // The serial name and the field order fix the format. Indices 0 and 1 in b() and
            // writeSelf must follow this declaration order.
            v0_2 serialDescriptor = new v0_2("com.alvobex.blendcamera.InAppPurchases.InAppPurchasesStatus", instance, 2);
            serialDescriptor.m("purchaseState", false);
            serialDescriptor.m("settingsState", false);
            descriptor = serialDescriptor;
        }

        @Override
        public InAppPurchasesStatus b(e_2 decoder) {
            Object obj;
            Object obj2;
            s_2.g(decoder, "decoder");
            f_2 descriptor = a();
            c_2 beginStructure = decoder.a(descriptor);
            za.b_2[] childSerializers = InAppPurchasesStatus.getChildSerializers();
            int i = 0;
            // On this path both elements are read in order and the mask is set to 3 directly.
            if (beginStructure.w()) {
                obj = beginStructure.s(descriptor, 0, childSerializers[0], null);
                obj2 = beginStructure.s(descriptor, 1, childSerializers[1], null);
                i = 3;
            } else {
                Object obj3 = null;
                obj = null;
                int i2 = 1;
                while (i2 != 0) {
                    int decodeElementIndex = beginStructure.q(descriptor);
                    // -1 ends the structure. Any index besides 0 or 1 throws g_2.
                    if (decodeElementIndex != -1) {
                        if (decodeElementIndex == 0) {
                            obj3 = beginStructure.s(descriptor, 0, childSerializers[0], obj3);
                            i |= 1;
                        } else if (decodeElementIndex == 1) {
                            obj = beginStructure.s(descriptor, 1, childSerializers[1], obj);
                            i |= 2;
                        } else {
                            throw new g_2(decodeElementIndex);
                        }
                    } else {
                        i2 = 0;
                    }
                }
                // obj3 holds element 0 and obj holds element 1; swapping them here lets both paths
                // pass purchaseState first.
                obj2 = obj;
                obj = obj3;
            }
            beginStructure.c(descriptor);
            // The collected mask goes to the constructor, which checks that both fields were seen.
            return new InAppPurchasesStatus(i, (Map) obj, (Map) obj2, null);
        }

        @Override
        public void d(cb.f_2 encoder, InAppPurchasesStatus value) {
            s_2.g(encoder, "encoder");
            s_2.g(value, "value");
            f_2 descriptor = a();
            d_2 beginStructure = encoder.a(descriptor);
            InAppPurchasesStatus.writeSelf(value, beginStructure, descriptor);
            beginStructure.c(descriptor);
        }

        @Override
        public f_2 a() {
            return descriptor;
        }

        @Override
        public za.b_2<?>[] c() {
            return z_2.a_2.a(this);
        }

        @Override
        public za.b_2<?>[] e() {
            za.b_2[] childSerializers = InAppPurchasesStatus.getChildSerializers();
            // Returns a new array each call, so callers cannot alter the shared
            // $$childSerializers.
            return new za.b_2[]{childSerializers[0], childSerializers[1]};
        }
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(j_2 defaultConstructorMarker) {
            this();
        }

        public final za.b_2<InAppPurchasesStatus> serializer() {
            return InAppPurchasesStatusSerializer.INSTANCE;
        }
    }

    /**
     * Both maps use the same key and value serializer pair, which is shared by decode and encode.
     */
    public static final za.b_2<Object>[] $$childSerializers = new za.b_2[]{new h0_2<>(i1_2.a, h_2.a), new h0_2<>(i1_2.a, h_2.a)};
    public static final za.b_2[] getChildSerializers() {
        return $$childSerializers;
    }

    /**
     * Always writes both fields, in descriptor index order.
     */
    public static final void writeSelf(InAppPurchasesStatus inAppPurchasesStatus, d_2 compositeEncoder, f_2 serialDescriptor) {
        za.b_2[] kSerializerArr = $$childSerializers;
        compositeEncoder.j(serialDescriptor, 0, kSerializerArr[0], inAppPurchasesStatus.purchaseState);
        compositeEncoder.j(serialDescriptor, 1, kSerializerArr[1], inAppPurchasesStatus.settingsState);
    }

}
