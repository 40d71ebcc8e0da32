/*
 * Stand-in for the Hisense HK716 POS AIDL (com.hisense.pos.aidl.hk716Api, served by the device's
 * com.hisense.hk716api service), which is not served on Maven Central. Stub is a working local
 * device: its printer, customer display, cash box and card reader keep what they were sent.
 * A test installs one with HK716Defines.hk716ApiHandler = new hk716Api.Stub().
 */
package com.hisense.pos.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface hk716Api extends IInterface {

    CashBox getCashBox() throws RemoteException;

    LD getLd() throws RemoteException;

    MagCard getMagCard() throws RemoteException;

    Printer getPrinter() throws RemoteException;

    class Stub extends Binder implements hk716Api {

        private final CashBox cashBox = new CashBox();
        private final LD ld = new LD();
        private final MagCard magCard = new MagCard();
        private final Printer printer = new Printer();

        public static hk716Api asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            if (obj instanceof hk716Api) {
                return (hk716Api) obj;
            }
            return new Stub();
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public CashBox getCashBox() {
            return cashBox;
        }

        @Override
        public LD getLd() {
            return ld;
        }

        @Override
        public MagCard getMagCard() {
            return magCard;
        }

        @Override
        public Printer getPrinter() {
            return printer;
        }
    }
}
