-- Stand-in for the company's Genesis server: the seed data of a company database.
-- ${DATE-n} / ${TIME-n} are the date (yyyy/MM/dd) and time (HH:mm:ss) n minutes before the
-- database is built (at the stand-in's start or first use, or after reset); GenesisServerStandIn
-- fills them in before running this script.

INSERT INTO SysCompany VALUES ('01', 'Genesis Demo Stores (Pty) Ltd', '2001/123456/07', '4123456789',
    '12 Market Street', 'Newtown', 'Johannesburg', '2001', '011 555 0100', '011 555 0101', 'info@demo-stores.test');

INSERT INTO SysBranch VALUES ('01', '001', 'Demo Stores Main Street', '12 Market Street', 'Newtown', 'Johannesburg', '2001',
    '011 555 0110', '011 555 0111', 'mainstreet@demo-stores.test');
INSERT INTO SysBranch VALUES ('01', '002', 'Demo Stores Mall', 'Shop 5, City Mall', 'Rosebank', 'Johannesburg', '2196',
    '011 555 0120', '', 'mall@demo-stores.test');

INSERT INTO SYSBRSHARE VALUES ('01', '001', '001', '001', '001', '001', '001', '001');
INSERT INTO SYSBRSHARE VALUES ('01', '002', '001', '002', '002', '002', '002', '002');

INSERT INTO SysUserGroup VALUES ('GATE', 'Exit door clerks');
INSERT INTO SysUserGroup VALUES ('SUPER', 'Supervisors');

-- Users: CLERK1/1234 and CLERK2/4321 check slips, SUPER1/9999 is the supervisor (access SEC/1),
-- OLDUSER/1111 is disabled.
INSERT INTO SysUser VALUES ('CLERK1', '101', 'Thabo Gate', '1234', 'GATE', 'N', '01', '001', 'T01', 'CASH', '01', 'R01', 'MAIN', 'N', 'SUPER1', '', 'thabo@demo-stores.test', 'A', '');
INSERT INTO SysUser VALUES ('CLERK2', '102', 'Lerato Door', '4321', 'GATE', 'N', '01', '001', 'T02', 'CASH', '01', 'R01', 'MAIN', 'N', 'SUPER1', '', 'lerato@demo-stores.test', 'A', '');
INSERT INTO SysUser VALUES ('SUPER1', '201', 'Sarah Supervisor', '9999', 'SUPER', 'Y', '01', '001', 'T01', 'CASH', '01', 'R02', 'MAIN', 'N', '', 'SC201', 'sarah@demo-stores.test', 'A', '');
INSERT INTO SysUser VALUES ('OLDUSER', '199', 'Former Clerk', '1111', 'GATE', 'N', '01', '001', 'T01', 'CASH', '01', 'R01', 'MAIN', 'N', '', '', '', 'X', '');

-- Till parameters (USER_TIL, per till): 76 length and 77 start position of the document number
-- in the slip barcode, 78 slip expiry in minutes, 95 lines to scan (0 = none), 101 "2" = scan all.
INSERT INTO SysParam VALUES ('USER_TIL', 'T01', 76, '8', 'Length of the document number in the slip barcode');
INSERT INTO SysParam VALUES ('USER_TIL', 'T01', 77, '4', 'Start position of the document number in the slip barcode');
INSERT INTO SysParam VALUES ('USER_TIL', 'T01', 78, '30', 'Slip scan expiry time (minutes)');
INSERT INTO SysParam VALUES ('USER_TIL', 'T01', 95, '2', 'Number of items to scan on the slip');
INSERT INTO SysParam VALUES ('USER_TIL', 'T01', 101, '1', 'Exit door mode (2 = scan all items)');
INSERT INTO SysParam VALUES ('USER_TIL', 'T02', 76, '8', 'Length of the document number in the slip barcode');
INSERT INTO SysParam VALUES ('USER_TIL', 'T02', 77, '4', 'Start position of the document number in the slip barcode');
INSERT INTO SysParam VALUES ('USER_TIL', 'T02', 78, '30', 'Slip scan expiry time (minutes)');
INSERT INTO SysParam VALUES ('USER_TIL', 'T02', 95, '0', 'Number of items to scan on the slip');
INSERT INTO SysParam VALUES ('USER_TIL', 'T02', 101, '2', 'Exit door mode (2 = scan all items)');
-- Branch parameters: 1 default warehouse, 6 price code, 101 airtime sales on, 107 airtime stock code,
-- 109 slip print format.
INSERT INTO SysParam VALUES ('BR', '001', 1, 'MAIN', 'Default warehouse');
INSERT INTO SysParam VALUES ('BR', '001', 6, '01', 'Default price code');
INSERT INTO SysParam VALUES ('BR', '001', 101, 'Y', 'Airtime sales');
INSERT INTO SysParam VALUES ('BR', '001', 107, 'AIR001', 'Airtime stock code');
INSERT INTO SysParam VALUES ('BR', '001', 109, '80', 'Slip print format');
-- Company parameter 3: VAT rate.
INSERT INTO SysParam VALUES ('CO', '01', 3, '15', 'VAT rate');
INSERT INTO SysParam VALUES ('SYS', '', 1, 'Genesis Demo', 'System name');
INSERT INTO SysParam VALUES ('MOD', 'SEC', 1, 'Y', 'Exit door module active');
INSERT INTO SysParam VALUES ('USER', 'CLERK1', 1, 'Y', 'User may print slips');
INSERT INTO SysParam VALUES ('APP_SYS', '', 1, 'Y', 'App system parameter');

-- Access: SEC/1 = supervisor override of an expired slip; TIL/85 = view all stock levels.
INSERT INTO SysAccess VALUES ('SUPER1', 'SEC', 1, 'Y', 'Supervisor override: expired slip');
INSERT INTO SysAccess VALUES ('SUPER1', 'TIL', 85, 'Y', 'View all stock levels');
INSERT INTO SysAccess VALUES ('CLERK1', 'SEC', 1, 'N', 'Supervisor override: expired slip');
INSERT INTO SysAccess VALUES ('CLERK1', 'TIL', 85, 'Y', 'View all stock levels');
INSERT INTO SysAccess VALUES ('CLERK2', 'TIL', 85, 'N', 'View all stock levels');

INSERT INTO POSTill VALUES ('01', '001', 'T01', 'Exit Door Till 1', '02:00:00:00:00:01', '9100', 'N', '', 'A');
INSERT INTO POSTill VALUES ('01', '001', 'T02', 'Exit Door Till 2', '02:00:00:00:00:02', '9100', 'N', '', 'A');
INSERT INTO POSTill VALUES ('01', '001', 'P01', 'Point Of Sale 1', '02:00:00:00:00:11', '9100', 'Y', '', 'A');

INSERT INTO SysSalesRep VALUES ('01', '001', 'R01', 'Nomsa Dlamini', '082 555 0001', 'Y');
INSERT INTO SysSalesRep VALUES ('01', '001', 'R02', 'Pieter van Wyk', '082 555 0002', 'N');

INSERT INTO SysWH VALUES ('01', '001', 'MAIN', 'Main Warehouse');
INSERT INTO SysWH VALUES ('01', '001', 'STORE2', 'Back Store');

INSERT INTO SysTax VALUES ('1', 'Standard VAT', 15);
INSERT INTO SysTax VALUES ('0', 'Zero rated', 0);

INSERT INTO SysTxTp VALUES ('POS', 'POSCSH', 'Cash Sale', 'DR', 'Y');
INSERT INTO SysTxTp VALUES ('POS', 'POSCSR', 'Cash Refund', 'CR', 'Y');

-- ---------------------------------------------------------------- stock
INSERT INTO StkMaster VALUES ('01', 'SHIRT-BLU-M', '', '6001000000011', 'Shirt Blue Medium', 'Cotton shirt', 'A', 'N', 'SUP01', 'EACH', 1, 2, 0, '1', '', 'ST', 'CLOTH', 199.99, 173.90, 90.00);
INSERT INTO StkMaster VALUES ('01', 'SHIRT-BLU-L', '', '6001000000028', 'Shirt Blue Large', 'Cotton shirt', 'A', 'N', 'SUP01', 'EACH', 1, 2, 0, '1', '', 'ST', 'CLOTH', 199.99, 173.90, 90.00);
INSERT INTO StkMaster VALUES ('01', 'JEANS-32', '', '6001000000035', 'Jeans Denim 32', 'Slim fit', 'A', 'N', 'SUP02', 'EACH', 1, 2, 0, '1', '', 'ST', 'CLOTH', 499.00, 433.91, 250.00);
INSERT INTO StkMaster VALUES ('01', 'SOCKS-3PK', '', '6001000000042', 'Socks 3 Pack', 'Black', 'A', 'N', 'SUP02', 'PACK', 3, 2, 0, '1', '', 'ST', 'CLOTH', 89.99, 78.25, 40.00);
INSERT INTO StkMaster VALUES ('01', 'CAP-RED', '', '6001000000059', 'Cap Red', 'On hold', 'H', 'N', 'SUP03', 'EACH', 1, 2, 0, '1', '', 'ST', 'ACCESS', 129.00, 112.17, 60.00);
INSERT INTO StkMaster VALUES ('01', 'BELT-OLD', '', '6001000000066', 'Belt Leather (old range)', 'Archived', 'X', 'N', 'SUP03', 'EACH', 1, 2, 0, '1', '', 'ST', 'ACCESS', 249.00, 216.52, 100.00);
INSERT INTO StkMaster VALUES ('01', 'AIR001', '', '6001000000073', 'Airtime Voucher', 'Prepaid airtime', 'A', 'N', 'SUP09', 'EACH', 1, 2, 0, '0', '', 'AT', 'AIR', 10.00, 10.00, 9.50);
INSERT INTO StkMaster VALUES ('01', 'MUG-WHITE', '', '6001000000080', 'Mug White', 'Ceramic 300ml', 'A', 'N', 'SUP04', 'EACH', 1, 2, 0, '1', '', 'ST', 'HOME', 59.99, 52.17, 25.00);
INSERT INTO StkMaster VALUES ('01', 'APPLES', '', '2000000000017', 'Apples Loose (kg)', 'Sold by weight', 'A', 'Y', 'SUP05', 'KG', 1, 2, 3, '0', '', 'ST', 'FOOD', 24.99, 24.99, 12.00);

-- 6001000000999 is the "shirt blue" family barcode: it finds two items.
INSERT INTO STKAltBarcodes VALUES ('01', 'SHIRT-BLU-M', '', '6001000000012', 'Shirt Blue Medium (tag)');
INSERT INTO STKAltBarcodes VALUES ('01', 'SHIRT-BLU-M', '', '6001000000999', 'Shirt Blue family');
INSERT INTO STKAltBarcodes VALUES ('01', 'SHIRT-BLU-L', '', '6001000000999', 'Shirt Blue family');
INSERT INTO STKAltBarcodes VALUES ('01', 'JEANS-32', '', '6001000000036', 'Jeans Denim 32 (tag)');

INSERT INTO STKBalance VALUES ('01', '001', 'SHIRT-BLU-M', '', 'MAIN', 24, 2, 10, 0);
INSERT INTO STKBalance VALUES ('01', '001', 'SHIRT-BLU-M', '', 'STORE2', 6, 0, 0, 0);
INSERT INTO STKBalance VALUES ('01', '001', 'SHIRT-BLU-L', '', 'MAIN', 12, 0, 0, 0);
INSERT INTO STKBalance VALUES ('01', '001', 'JEANS-32', '', 'MAIN', 8, 1, 5, 1);
INSERT INTO STKBalance VALUES ('01', '001', 'JEANS-32', '', 'STORE2', 3, 0, 0, 0);
INSERT INTO STKBalance VALUES ('01', '001', 'SOCKS-3PK', '', 'MAIN', 40, 0, 0, 0);
INSERT INTO STKBalance VALUES ('01', '001', 'CAP-RED', '', 'MAIN', 5, 0, 0, 0);
INSERT INTO STKBalance VALUES ('01', '001', 'MUG-WHITE', '', 'MAIN', 18, 0, 0, 0);
INSERT INTO STKBalance VALUES ('01', '001', 'APPLES', '', 'MAIN', 55.5, 0, 0, 0);

INSERT INTO STKPrice VALUES ('SHIRT-BLU-M', '', '01', 199.99, 173.90, 0, 0, 'N');
INSERT INTO STKPrice VALUES ('SHIRT-BLU-M', '', '02', 179.99, 156.51, 10, 0, 'N');
INSERT INTO STKPrice VALUES ('SHIRT-BLU-L', '', '01', 199.99, 173.90, 0, 0, 'N');
INSERT INTO STKPrice VALUES ('JEANS-32', '', '01', 499.00, 433.91, 0, 0, 'N');
INSERT INTO STKPrice VALUES ('SOCKS-3PK', '', '01', 89.99, 78.25, 0, 0, 'N');
INSERT INTO STKPrice VALUES ('MUG-WHITE', '', '01', 59.99, 52.17, 0, 0, 'N');

INSERT INTO STKImages VALUES ('SHIRT-BLU-M', '', 1, 'Front');
INSERT INTO STKImages VALUES ('SHIRT-BLU-M', '', 2, 'Back');
INSERT INTO STKImages VALUES ('JEANS-32', '', 1, 'Front');

INSERT INTO STKDept VALUES ('01', 'CLOTH', 'Clothing');
INSERT INTO STKDept VALUES ('01', 'ACCESS', 'Accessories');
INSERT INTO STKDept VALUES ('01', 'HOME', 'Homeware');
INSERT INTO STKCategory VALUES ('01', '1', 'SHIRTS', 'CLOTH', 'Shirts');
INSERT INTO STKCategory VALUES ('01', '1', 'PANTS', 'CLOTH', 'Pants');
INSERT INTO STKProperty VALUES ('01', '1', 'BLUE', 'Blue');
INSERT INTO STKProperty VALUES ('01', '1', 'RED', 'Red');

-- ---------------------------------------------------------------- documents (cash sales, POSCSH)
-- 10000001 fresh (5 min old), 10000002 past the 30-minute slip expiry (4 h old),
-- 10000003 already checked, 10000004 fresh with 4 lines (scan all), 10000005 fresh spare.
-- A slip barcode is "INV" + DOCNO, e.g. INV10000001 (till parameters 76 = 8, 77 = 4); the bare number works too.
INSERT INTO DOCHeader VALUES ('01', '001', 'POSCSH', '10000001', 'P01', 'CASH', 'Cash Customer', '', '', '', '', '',
    '${DATE-5}', '${TIME-5}', 'R01', 'REF-0001', 'Demo Stores Main Street', 'MAIN', 'Y', '',
    3, 101.34, 675.63, 776.97, 800.00, 0, 0, 0, 0, 0, 0, 0, 0, 800.00, 23.03, 'C', '001', '', '', '', '');
INSERT INTO DOCHeader VALUES ('01', '001', 'POSCSH', '10000002', 'P01', 'CASH', 'Cash Customer', '', '', '', '', '',
    '${DATE-240}', '${TIME-240}', 'R02', 'REF-0002', 'Demo Stores Main Street', 'MAIN', 'Y', '',
    2, 91.19, 607.92, 699.11, 0, 0, 699.11, 0, 0, 0, 0, 0, 0, 699.11, 0, 'C', '001', '', '', '', '');
INSERT INTO DOCHeader VALUES ('01', '001', 'POSCSH', '10000003', 'P01', 'CASH', 'Cash Customer', '', '', '', '', '',
    '${DATE-60}', '${TIME-60}', 'R01', 'REF-0003', 'Demo Stores Main Street', 'MAIN', 'Y', '',
    2, 19.56, 130.42, 149.98, 150.00, 0, 0, 0, 0, 0, 0, 0, 0, 150.00, 0.02, 'C', '001', '', 'CLERK1', '${DATE-50}', '${TIME-50}');
INSERT INTO DOCHeader VALUES ('01', '001', 'POSCSH', '10000004', 'P01', 'ACC100', 'Acme Trading', '1 Acme Road', 'Industria', '', '', '011 555 0400',
    '${DATE-10}', '${TIME-10}', 'R01', 'PO-7788', 'Demo Stores Main Street', 'MAIN', 'Y', 'VIP0042',
    4, 173.47, 1156.50, 1329.97, 0, 0, 1329.97, 0, 0, 0, 0, 0, 0, 1329.97, 0, 'C', '001', '', '', '', '');
INSERT INTO DOCHeader VALUES ('01', '001', 'POSCSH', '10000005', 'P01', 'CASH', 'Cash Customer', '', '', '', '', '',
    '${DATE-2}', '${TIME-2}', 'R02', 'REF-0005', 'Demo Stores Main Street', 'MAIN', 'Y', '',
    2, 33.90, 225.99, 259.89, 260.00, 0, 0, 0, 0, 0, 0, 0, 0, 260.00, 0.11, 'C', '001', '', '', '', '');

INSERT INTO DOCDetails VALUES ('01', '001', 'POSCSH', '10000001', 1, 'SHIRT-BLU-M', '', '6001000000011', 'Shirt Blue Medium', 'Cotton shirt', 'EACH', 1, 199.99, 173.90, 199.99, 199.99, '1', 15, 0, 'MAIN', 'ST');
INSERT INTO DOCDetails VALUES ('01', '001', 'POSCSH', '10000001', 2, 'JEANS-32', '', '6001000000035', 'Jeans Denim 32', 'Slim fit', 'EACH', 1, 499.00, 433.91, 499.00, 499.00, '1', 15, 0, 'MAIN', 'ST');
INSERT INTO DOCDetails VALUES ('01', '001', 'POSCSH', '10000001', 3, 'SOCKS-3PK', '', '6001000000042', 'Socks 3 Pack', 'Black', 'PACK', 1, 77.98, 67.81, 77.98, 77.98, '1', 15, 0, 'MAIN', 'ST');
INSERT INTO DOCDetails VALUES ('01', '001', 'POSCSH', '10000002', 1, 'MUG-WHITE', '', '6001000000080', 'Mug White', 'Ceramic 300ml', 'EACH', 2, 59.99, 52.17, 59.99, 119.98, '1', 15, 0, 'MAIN', 'ST');
INSERT INTO DOCDetails VALUES ('01', '001', 'POSCSH', '10000002', 2, 'JEANS-32', '', '6001000000035', 'Jeans Denim 32', 'Slim fit', 'EACH', 1, 579.13, 503.59, 579.13, 579.13, '1', 15, 0, 'MAIN', 'ST');
INSERT INTO DOCDetails VALUES ('01', '001', 'POSCSH', '10000003', 1, 'SOCKS-3PK', '', '6001000000042', 'Socks 3 Pack', 'Black', 'PACK', 1, 89.99, 78.25, 89.99, 89.99, '1', 15, 0, 'MAIN', 'ST');
INSERT INTO DOCDetails VALUES ('01', '001', 'POSCSH', '10000003', 2, 'MUG-WHITE', '', '6001000000080', 'Mug White', 'Ceramic 300ml', 'EACH', 1, 59.99, 52.17, 59.99, 59.99, '1', 15, 0, 'MAIN', 'ST');
INSERT INTO DOCDetails VALUES ('01', '001', 'POSCSH', '10000004', 1, 'SHIRT-BLU-M', '', '6001000000011', 'Shirt Blue Medium', 'Cotton shirt', 'EACH', 2, 199.99, 173.90, 199.99, 399.98, '1', 15, 0, 'MAIN', 'ST');
INSERT INTO DOCDetails VALUES ('01', '001', 'POSCSH', '10000004', 2, 'SHIRT-BLU-L', '', '6001000000028', 'Shirt Blue Large', 'Cotton shirt', 'EACH', 1, 199.99, 173.90, 199.99, 199.99, '1', 15, 0, 'MAIN', 'ST');
INSERT INTO DOCDetails VALUES ('01', '001', 'POSCSH', '10000004', 3, 'JEANS-32', '', '6001000000035', 'Jeans Denim 32', 'Slim fit', 'EACH', 1, 499.00, 433.91, 499.00, 499.00, '1', 15, 0, 'MAIN', 'ST');
INSERT INTO DOCDetails VALUES ('01', '001', 'POSCSH', '10000004', 4, 'MUG-WHITE', '', '6001000000080', 'Mug White', 'Ceramic 300ml', 'EACH', 4, 57.75, 50.22, 57.75, 231.00, '1', 15, 0, 'MAIN', 'ST');
INSERT INTO DOCDetails VALUES ('01', '001', 'POSCSH', '10000005', 1, 'SOCKS-3PK', '', '6001000000042', 'Socks 3 Pack', 'Black', 'PACK', 1, 89.99, 78.25, 89.99, 89.99, '1', 15, 0, 'MAIN', 'ST');
INSERT INTO DOCDetails VALUES ('01', '001', 'POSCSH', '10000005', 2, 'JEANS-32', '', '6001000000035', 'Jeans Denim 32', 'Slim fit', 'EACH', 1, 169.90, 147.74, 169.90, 169.90, '1', 15, 0, 'MAIN', 'ST');

INSERT INTO DOCExitDoor (CO, BRANCH, TXTP, DOCNO, STOCKBRANCH, USERCODE, DEVICEID, SCANDATE, SCANTIME)
    VALUES ('01', '001', 'POSCSH', '10000003', '001', 'CLERK1', 'seed', '${DATE-50}', '${TIME-50}');

-- ---------------------------------------------------------------- app back office
INSERT INTO APPCOUPONS (CO, CODE, DESCRIPTION, AMOUNT, FROMDATE, TODATE, DTOUSER) VALUES ('01', 'WELCOME50', 'Welcome voucher', 50.00, '2024/01/01', '2030/12/31', 'SUPER1');
INSERT INTO APPCOUPONS (CO, CODE, DESCRIPTION, AMOUNT, FROMDATE, TODATE, DTOUSER) VALUES ('01', 'WINTER100', 'Winter special', 100.00, '2024/05/01', '2030/08/31', 'SUPER1');

INSERT INTO SysAppImage (CO, FOLDER, CODE, SUBCODE, DESCRIPTION, FILENAME) VALUES ('01', 'DEPT', 'CLOTH', 'CLOTH', 'Clothing', 'cloth.png');

INSERT INTO SysAppBanner (CO, APP, CODE, DESCRIPTION, FROMDATE, TODATE, FILENAME) VALUES ('01', 'SHOP', '01', 'Summer sale', '2024/11/01', '2030/01/31', 'summer.png');
INSERT INTO SysAppBanner (CO, APP, CODE, DESCRIPTION, FROMDATE, TODATE, FILENAME) VALUES ('01', 'SHOP', '01', 'Back to school', '2025/01/01', '2030/02/28', 'school.png');

INSERT INTO SysAppPromo (CO, APP, PROMOTYPE, PROMOTION, CPR_DESCRIPTION, VAR_DESCRIPTION) VALUES ('01', 'SHOP', 'CPR', 'CPR001', 'Contract prices: shirts', '');
INSERT INTO SysAppPromo (CO, APP, PROMOTYPE, PROMOTION, CPR_DESCRIPTION, VAR_DESCRIPTION) VALUES ('01', 'SHOP', 'VAR', 'VAR007', '', 'Buy 2 socks get 1 free');

INSERT INTO APPStockBlacklist (CO, APP, StockCode, Description1) VALUES ('01', 'SHOP', 'AIR001', 'Airtime Voucher');
INSERT INTO APPStockBlacklist (CO, APP, StockCode, Description1) VALUES ('01', 'SHOP', 'BELT-OLD', 'Belt Leather (old range)');

INSERT INTO SysAppParam VALUES ('01', 'SHOP', 1, 'Y', 'Show prices');
INSERT INTO SysAppParam VALUES ('01', 'SHOP', 2, '12', 'Items per page');

INSERT INTO SysAppWidget (APP, PAGE, LINE, TYPE, DESCRIPTION, DISPLAY, VIEW_MORE, LAYOUT, PARAM, MAX_ITEMS) VALUES ('SHOP', 'HOME', 1, 'BANNER', 'Top banner', 'Y', 'N', 'FULL', '', 5);
INSERT INTO SysAppWidget (APP, PAGE, LINE, TYPE, DESCRIPTION, DISPLAY, VIEW_MORE, LAYOUT, PARAM, MAX_ITEMS) VALUES ('SHOP', 'HOME', 2, 'DEPT', 'Departments', 'Y', 'Y', 'GRID', 'CLOTH', 8);
INSERT INTO SysAppWidget (APP, PAGE, LINE, TYPE, DESCRIPTION, DISPLAY, VIEW_MORE, LAYOUT, PARAM, MAX_ITEMS) VALUES ('SHOP', 'HOME', 3, 'PROMO', 'Promotions', 'N', 'Y', 'LIST', 'VAR007', 4);

INSERT INTO APPPayGate VALUES ('PAYFAST', 'PayFast', 'pf-merchant-10000100', 'Y', 'TEST');
INSERT INTO APPPayGate VALUES ('OZOW', 'Ozow', 'oz-site-DEMO', 'N', 'TEST');
INSERT INTO APPPayGateLog (PAYGATE_CODE, APIID, TXTP, DOCNO, AMOUNT, STATUS, TRANS_ID, LOGDATE, LOGTIME) VALUES ('PAYFAST', 'pf-merchant-10000100', 'POSCSH', '10000004', 1329.97, 'COMPLETE', 'PF-000001', '${DATE-10}', '${TIME-10}');
INSERT INTO APPPayGateLog (PAYGATE_CODE, APIID, TXTP, DOCNO, AMOUNT, STATUS, TRANS_ID, LOGDATE, LOGTIME) VALUES ('PAYFAST', 'pf-merchant-10000100', 'POSCSH', '10000002', 699.11, 'FAILED', 'PF-000002', '${DATE-240}', '${TIME-240}');

INSERT INTO APPFCMProjects VALUES ('demo-stores-shop', '01', 'Demo Stores Shop app', 'Y');
INSERT INTO APPFCMProjects VALUES ('demo-stores-staff', '01', 'Demo Stores Staff app', 'N');
INSERT INTO APPFCMTokens (CO, ProjectID, TOKEN, DEVICEUSER, DEVICETYPE, LASTUSER, LASTDATE) VALUES ('01', 'demo-stores-shop', 'fcm-token-0001', 'ACC100', 'ANDROID', 'ACC100', '${DATE-1440}');
INSERT INTO APPFCMTokens (CO, ProjectID, TOKEN, DEVICEUSER, DEVICETYPE, LASTUSER, LASTDATE) VALUES ('01', 'demo-stores-shop', 'fcm-token-0002', 'ACC200', 'IOS', 'ACC200', '${DATE-60}');
INSERT INTO APPFCMTokens (CO, ProjectID, TOKEN, DEVICEUSER, DEVICETYPE, LASTUSER, LASTDATE) VALUES ('01', 'demo-stores-staff', 'fcm-token-0101', 'CLERK1', 'ANDROID', 'CLERK1', '${DATE-5}');
