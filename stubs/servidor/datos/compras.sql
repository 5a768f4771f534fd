DELETE FROM compras
INSERT INTO compras (tipo_doc, nro_doc, co_prov, des_prv, moneda, fec_emis, neto_sol, neto_dol, tip_item) VALUES ('FAC', 'E001-501', 'P001', 'MOLINO DEL NORTE S.A.', '01', '2025-10-05', 5000, 1350, '+')
INSERT INTO compras (tipo_doc, nro_doc, co_prov, des_prv, moneda, fec_emis, neto_sol, neto_dol, tip_item) VALUES ('FAC', 'E001-502', 'P002', 'QUIMICA ANDINA S.R.L.', '01', '2025-12-11', 1200, 324, '+')
INSERT INTO compras (tipo_doc, nro_doc, co_prov, des_prv, moneda, fec_emis, neto_sol, neto_dol, tip_item) VALUES ('FAC', 'E001-601', 'P001', 'MOLINO DEL NORTE S.A.', '01', '2026-02-02', 6200, 1674, '+')
INSERT INTO compras (tipo_doc, nro_doc, co_prov, des_prv, moneda, fec_emis, neto_sol, neto_dol, tip_item) VALUES ('FAC', 'E001-602', 'P002', 'QUIMICA ANDINA S.R.L.', '01', '2026-02-18', 900, 243, '+')
INSERT INTO compras (tipo_doc, nro_doc, co_prov, des_prv, moneda, fec_emis, neto_sol, neto_dol, tip_item) VALUES ('FAC', 'E001-603', 'P002', 'QUIMICA ANDINA S.R.L.', '01', '2026-04-07', 1500, 405, '+')
DELETE FROM ventas_compras WHERE tipo = 'COM'
INSERT INTO ventas_compras (tipo, xAno, xMes, cod_pro, des_pro, neto_sol, neto_dol) VALUES ('COM', 2025, 10, 'ARR01', 'ARROZ EXTRA 5 KG', 5000, 1350)
INSERT INTO ventas_compras (tipo, xAno, xMes, cod_pro, des_pro, neto_sol, neto_dol) VALUES ('COM', 2025, 12, 'DET01', 'DETERGENTE 900 G', 1200, 324)
INSERT INTO ventas_compras (tipo, xAno, xMes, cod_pro, des_pro, neto_sol, neto_dol) VALUES ('COM', 2026, 2, 'ARR01', 'ARROZ EXTRA 5 KG', 6200, 1674)
INSERT INTO ventas_compras (tipo, xAno, xMes, cod_pro, des_pro, neto_sol, neto_dol) VALUES ('COM', 2026, 2, 'DET01', 'DETERGENTE 900 G', 900, 243)
INSERT INTO ventas_compras (tipo, xAno, xMes, cod_pro, des_pro, neto_sol, neto_dol) VALUES ('COM', 2026, 4, 'DET01', 'DETERGENTE 900 G', 1500, 405)
