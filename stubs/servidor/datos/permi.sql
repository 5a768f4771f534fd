DELETE FROM x_usuari
INSERT INTO x_usuari (cdg_usr, num_cor, swt_cor) VALUES ('ADMIN', '017', 1)
INSERT INTO x_usuari (cdg_usr, num_cor, swt_cor) VALUES ('JPEREZ', '047', 1)
