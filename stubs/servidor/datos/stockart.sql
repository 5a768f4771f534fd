DELETE FROM lin_art
INSERT INTO lin_art (ruc_emp, co_lin, lin_des, activo) VALUES ('20512345678', 'ABA', 'ABARROTES', 1)
INSERT INTO lin_art (ruc_emp, co_lin, lin_des, activo) VALUES ('20512345678', 'LIM', 'LIMPIEZA', 1)
DELETE FROM art
INSERT INTO art (ruc_emp, co_art, art_des, prec_vta1, stock_act, co_lin, activo, ref, uni_venta, swt_igv) VALUES ('20512345678', 'ARR01', 'ARROZ EXTRA 5 KG', 18.5, 140, 'ABA', 1, '7750001', 'UND', 1)
INSERT INTO art (ruc_emp, co_art, art_des, prec_vta1, stock_act, co_lin, activo, ref, uni_venta, swt_igv) VALUES ('20512345678', 'AZU01', 'AZUCAR RUBIA 1 KG', 4.2, 60, 'ABA', 1, '7750002', 'UND', 1)
INSERT INTO art (ruc_emp, co_art, art_des, prec_vta1, stock_act, co_lin, activo, ref, uni_venta, swt_igv) VALUES ('20512345678', 'ACE01', 'ACEITE VEGETAL 1 L', 9.9, 0, 'ABA', 0, '7750003', 'UND', 1)
INSERT INTO art (ruc_emp, co_art, art_des, prec_vta1, stock_act, co_lin, activo, ref, uni_venta, swt_igv) VALUES ('20512345678', 'DET01', 'DETERGENTE 900 G', 11.3, -5, 'LIM', 1, '7750004', 'UND', 1)
DELETE FROM list_prec
INSERT INTO list_prec (ruc_emp, cod_list, des_list, activo) VALUES ('20512345678', '01', 'MINORISTA', 1)
INSERT INTO list_prec (ruc_emp, cod_list, des_list, activo) VALUES ('20512345678', '02', 'MAYORISTA', 1)
DELETE FROM art_prec
INSERT INTO art_prec (ruc_emp, cod_list, co_art, val_sol, pre_sol, val_dol, pre_dol) VALUES ('20512345678', '01', 'ARR01', 18.5, 21.83, 5.0, 5.9)
INSERT INTO art_prec (ruc_emp, cod_list, co_art, val_sol, pre_sol, val_dol, pre_dol) VALUES ('20512345678', '02', 'ARR01', 17.0, 20.06, 4.6, 5.42)
INSERT INTO art_prec (ruc_emp, cod_list, co_art, val_sol, pre_sol, val_dol, pre_dol) VALUES ('20512345678', '01', 'AZU01', 4.2, 4.96, 1.14, 1.34)
INSERT INTO art_prec (ruc_emp, cod_list, co_art, val_sol, pre_sol, val_dol, pre_dol) VALUES ('20512345678', '01', 'DET01', 11.3, 13.33, 3.05, 3.6)
DELETE FROM stock_art
INSERT INTO stock_art (ruc_emp, co_art, co_alma, des_alma, stock_act) VALUES ('20512345678', 'ARR01', 'A01', 'ALMACEN CENTRAL', 100)
INSERT INTO stock_art (ruc_emp, co_art, co_alma, des_alma, stock_act) VALUES ('20512345678', 'ARR01', 'A02', 'ALMACEN NORTE', 40)
INSERT INTO stock_art (ruc_emp, co_art, co_alma, des_alma, stock_act) VALUES ('20512345678', 'AZU01', 'A01', 'ALMACEN CENTRAL', 60)
INSERT INTO stock_art (ruc_emp, co_art, co_alma, des_alma, stock_act) VALUES ('20512345678', 'AZU01', 'A02', 'ALMACEN NORTE', 0)
INSERT INTO stock_art (ruc_emp, co_art, co_alma, des_alma, stock_act) VALUES ('20512345678', 'DET01', 'A01', 'ALMACEN CENTRAL', -5)
DELETE FROM art_foto
INSERT INTO art_foto (co_art, ruc_emp, foto) VALUES ('ARR01', '20512345678', 'iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mN4FshAEmIY1TCqYfhqAAA9AzcQImjn5wAAAABJRU5ErkJggg==')
