UPDATE par_emp SET ruc_emp = '20512345678', nom_emp = 'DISTRIBUIDORA SAN MARTIN S.A.C.', mon_ped = '01', por_tigv = 18, clc_tot = 1, can_dec = 2, pre_dec = 2
DELETE FROM moneda
INSERT INTO moneda (ruc_emp, cod_moneda, des_moneda, abr_moneda, tip_item, activo) VALUES ('20512345678', '01', 'SOLES', 'S/', 'N', 1)
INSERT INTO moneda (ruc_emp, cod_moneda, des_moneda, abr_moneda, tip_item, activo) VALUES ('20512345678', '02', 'DOLARES', 'US$', 'E', 1)
DELETE FROM usuario
INSERT INTO usuario (usuario, clave, nombre, activo, email, tipo, co_sucu) VALUES ('ADMIN', '1234', 'ANA TORRES', 1, 'ana@sanmartin.pe', 'A', '01')
INSERT INTO usuario (usuario, clave, nombre, activo, email, tipo, co_sucu) VALUES ('JPEREZ', 'abcd', 'JUAN PEREZ', 0, 'juan@sanmartin.pe', 'V', '02')
