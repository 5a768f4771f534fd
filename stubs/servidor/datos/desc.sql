DELETE FROM descuentos
INSERT INTO descuentos (ruc_emp, cod_desc, des_desc, activo, val_desc) VALUES ('20512345678', 'D05', 'DESCUENTO 5%', 1, 5)
INSERT INTO descuentos (ruc_emp, cod_desc, des_desc, activo, val_desc) VALUES ('20512345678', 'D10', 'DESCUENTO 10%', 1, 10)
