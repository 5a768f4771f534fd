DELETE FROM ventas
INSERT INTO ventas (tipo_doc, nro_doc, co_cli, des_cli, moneda, fec_emis, co_ven, neto_sol, neto_dol, tip_item, des_vend, cdg_loc, des_loc) VALUES ('FAC', 'F001-101', 'C001', 'BODEGA LUCIA', '01', '2025-11-14', 'V01', 1200, 324, '+', 'CARLOS RIOS', 'L01', 'TIENDA LIMA')
INSERT INTO ventas (tipo_doc, nro_doc, co_cli, des_cli, moneda, fec_emis, co_ven, neto_sol, neto_dol, tip_item, des_vend, cdg_loc, des_loc) VALUES ('FAC', 'F001-102', 'C002', 'MINIMARKET EL SOL', '01', '2025-12-03', 'V02', 800, 216, '+', 'ROSA DIAZ', 'L02', 'TIENDA CALLAO')
INSERT INTO ventas (tipo_doc, nro_doc, co_cli, des_cli, moneda, fec_emis, co_ven, neto_sol, neto_dol, tip_item, des_vend, cdg_loc, des_loc) VALUES ('FAC', 'F001-201', 'C001', 'BODEGA LUCIA', '01', '2026-01-09', 'V01', 1500, 405, '+', 'CARLOS RIOS', 'L01', 'TIENDA LIMA')
INSERT INTO ventas (tipo_doc, nro_doc, co_cli, des_cli, moneda, fec_emis, co_ven, neto_sol, neto_dol, tip_item, des_vend, cdg_loc, des_loc) VALUES ('FAC', 'F001-202', 'C002', 'MINIMARKET EL SOL', '01', '2026-01-20', 'V02', 950, 256.5, '+', 'ROSA DIAZ', 'L02', 'TIENDA CALLAO')
INSERT INTO ventas (tipo_doc, nro_doc, co_cli, des_cli, moneda, fec_emis, co_ven, neto_sol, neto_dol, tip_item, des_vend, cdg_loc, des_loc) VALUES ('FAC', 'F001-203', 'C003', 'COMERCIAL VEGA', '01', '2026-01-28', 'V01', 300, 81, '+', 'CARLOS RIOS', 'L02', 'TIENDA CALLAO')
INSERT INTO ventas (tipo_doc, nro_doc, co_cli, des_cli, moneda, fec_emis, co_ven, neto_sol, neto_dol, tip_item, des_vend, cdg_loc, des_loc) VALUES ('FAC', 'F001-204', 'C003', 'COMERCIAL VEGA', '01', '2026-03-02', 'V02', 2100, 567, '+', 'ROSA DIAZ', 'L01', 'TIENDA LIMA')
DELETE FROM ventas_compras WHERE tipo = 'VEN'
INSERT INTO ventas_compras (tipo, xAno, xMes, cod_pro, des_pro, neto_sol, neto_dol) VALUES ('VEN', 2025, 11, 'ARR01', 'ARROZ EXTRA 5 KG', 1200, 324)
INSERT INTO ventas_compras (tipo, xAno, xMes, cod_pro, des_pro, neto_sol, neto_dol) VALUES ('VEN', 2025, 12, 'AZU01', 'AZUCAR RUBIA 1 KG', 800, 216)
INSERT INTO ventas_compras (tipo, xAno, xMes, cod_pro, des_pro, neto_sol, neto_dol) VALUES ('VEN', 2026, 1, 'ARR01', 'ARROZ EXTRA 5 KG', 1800, 486)
INSERT INTO ventas_compras (tipo, xAno, xMes, cod_pro, des_pro, neto_sol, neto_dol) VALUES ('VEN', 2026, 1, 'DET01', 'DETERGENTE 900 G', 950, 256.5)
INSERT INTO ventas_compras (tipo, xAno, xMes, cod_pro, des_pro, neto_sol, neto_dol) VALUES ('VEN', 2026, 3, 'AZU01', 'AZUCAR RUBIA 1 KG', 2100, 567)
